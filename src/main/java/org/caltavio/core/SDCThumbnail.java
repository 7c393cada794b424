/*
 * Builds downscaled bitmaps from image files and keeps the Android MediaStore image and thumbnail
 * tables in step with files on external storage. decodeFile reads only the image bounds first,
 * derives a sample size from thumbSize, then decodes the reduced bitmap and records the factor in
 * thumbScale. The other methods query, insert and delete rows through the ContentResolver from
 * SDCCoreLib; the querying ones skip their work and return -1, null or false when that resolver is
 * null. removeGarbageImageGalleryThumbnails finds orphaned entries and calls the by-image-id and
 * by-path removers, which delete thumbnail files before their rows.
 */
package org.caltavio.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SDCThumbnail {

	/**
	 * Sample factor from the last decodeFile call that read non-zero bounds; it stays 1 until such
	 * a call happens.
	 */
	public int thumbScale = 1;
	/**
	 * Target edge length in pixels. The constructor overwrites the 96 default, and decodeFile puts
	 * 96 back if the value is 0.
	 */
	public int thumbSize = 96;

	public SDCThumbnail(int size) {
		thumbSize = size;
	}

	// 썸네일로써 적절한 이미지 사이즈 구하기
@SuppressWarnings("deprecation")
public Bitmap decodeFile(String file) {
		Bitmap bitmap = null;
		
		// Guards the divisions below, where a zero size would throw ArithmeticException.
		if (thumbSize == 0) thumbSize = 96;
        
		SDCCoreLib.Log("decodeFile : " + file);

        // 이미지의 폭과 높이만 읽도록 설정한다.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;

		// 썸네일을 생성할 이미지 파일의 정보를 읽는다.
		BitmapFactory.decodeFile(file, o);
		int width_tmp  = o.outWidth;
		int height_tmp = o.outHeight;

		// When either dimension is 0, the second decode is skipped and null is returned.
		if (width_tmp != 0 && height_tmp != 0) {
			// 원본 이미지의 축소율을 구한다.
            int sw = width_tmp / thumbSize;
                int sh = height_tmp / thumbSize;
				// The larger of the two ratios wins, and the factor is never below 1. For a
				// 4000x3000 image and thumbSize 96, sw is 41, sh is 31 and scale is 41; the
				// decoder applies the power of two at or below this, 32, giving about 125x94. A
				// 50x40 image gives 0 and 0, which is clamped to 1.
				int scale = sw;
				if (scale < sh) scale = sh;
				if (scale < 1) scale = 1;

				thumbScale = scale;
				
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				
				// The second decode uses the sampling factor, so only the reduced bitmap is
				// allocated; it returns null if the file cannot be decoded.
				bitmap = BitmapFactory.decodeFile(file, o2);
			}

		return bitmap;
	}

	/**
	 * Every MediaStore method here gets its resolver from this call.
	 */
	public ContentResolver getContentResolver() {
		return SDCCoreLib.ContentResolver();
	}
	
	//----------------------------------------------------------------------
	//--IMAGE 이미지 갤러리 구현에 썸네일 대응하기
	//----------------------------------------------------------------------

	// 특정 미디아 아이디로 썸네일 아이디 구하기
	public int getThumbnailIdByMediaId(int mediaId) {
		// Stays -1 when there is no resolver or no thumbnail row for the image.
		int r = -1;
		
		ContentResolver cr = getContentResolver();
		if (cr != null) {
		    String[] projection = {MediaStore.Images.Thumbnails._ID};

		    Cursor thumbnails;
		    thumbnails = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
		    		projection, 
                    MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                    new String[] {mediaId + ""}, 
                    null);
		    
		    // Only the first matching row is read when an image has several thumbnails.
		    if(thumbnails != null && thumbnails.getCount() > 0) {
		    	thumbnails.moveToFirst();
		    	r = thumbnails.getInt(0);
		    }
		    
		    // The cursor is closed whether or not a row was found.
		    if (thumbnails != null) {
		    	thumbnails.close();
		    }
		}
		return r;
	}

	// 특정 미디아 아이디로 썸네일 데이터의 패스 구하기
	public String getThumbnailDataPathByMediaId(int mediaId) {
		String rs = null;
		
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection = {MediaStore.Images.Thumbnails.DATA};

			Cursor thumbnails;
		    thumbnails = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
		    		projection, 
                    MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                    new String[] {mediaId + ""}, 
                    null);
		    
		    if(thumbnails != null && thumbnails.getCount() > 0) {
		    	thumbnails.moveToFirst();
		    	rs = thumbnails.getString(0);
		    }
		    
		    if (thumbnails != null) {
		    	thumbnails.close();
		    }
		}
		return rs;
	}

	// 특정 미디아 아이디로 미디아 데이터의 패스 구하기
	public String getMediaDataPathByMediaId(int mediaId) {
		String rs = null;

		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection = {MediaStore.Images.Media.DATA};

			Cursor thumbnails;
		    // Queries the images media table by its _ID and returns the first row's DATA path, or
		    // null.
		    thumbnails = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		    		projection, 
                    MediaStore.Images.Media._ID + "=?",
                    new String[] {mediaId + ""}, 
                    null);
		    
		    if(thumbnails != null && thumbnails.getCount() > 0) {
		    	thumbnails.moveToFirst();
		    	rs = thumbnails.getString(0);
		    }
		    
		    if (thumbnails != null) {
		    	thumbnails.close();
		    }
		}
		return rs;
	}

	// 갤러리가 가지고 있는 미디아와 이들의 썸네일을 리스트로 출력하기
	public void listAllThumbnailsAndMediaFiles() {
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
			// Scans every thumbnail row and issues a separate media query for each row's IMAGE_ID,
			// so one call makes one query per thumbnail plus one.
			Cursor thumbnails = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);

			if(thumbnails != null) {
		        thumbnails.moveToFirst();
		        while (thumbnails.isAfterLast() == false) {
		            String imgId 	= thumbnails.getString(thumbnails.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
		            String thumbPath= thumbnails.getString(thumbnails.getColumnIndex(MediaStore.Images.Thumbnails.DATA));

		            String[] filePathColumn = {MediaStore.Images.Media.DATA};
		            Cursor images = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, MediaStore.Images.ImageColumns._ID+"=?", new String[] {imgId}, null);
		            if(images!=null && images.moveToFirst())
		            {
			            String filePath = images.getString(images.getColumnIndex(filePathColumn[0]));
			            
			            // Only media paths containing one of these three substrings are logged;
			            // all others are skipped silently.
			            if (   filePath.indexOf("Folder6") >= 0 
			            	|| filePath.indexOf("Folder5") >= 0 
			            	|| filePath.indexOf("Folder4") >= 0) {
				            SDCCoreLib.Log(imgId);
				            SDCCoreLib.Log(thumbPath);
				            SDCCoreLib.Log(filePath);
			            }
		            }
		            
		            // Each per-row media cursor is closed before moving on, even when it had no
		            // rows.
		            if (images != null) {
		            	images.close();
		            }
		            
		            thumbnails.moveToNext();
		        }
			}
			
			if (thumbnails != null) {
				thumbnails.close();
			}
		}
	}
	
	// 갤러리가 가지고 있는 썸네일의 모든 정보를 리스트로 출력하기
	public void listAllThumbnails() {
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
			Cursor thumbnails = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);

			int pos = 0;
			if(thumbnails != null) {
		        thumbnails.moveToFirst();
		        while (thumbnails.isAfterLast() == false) {
		            String thumbPath= thumbnails.getString(thumbnails.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
		            String imgId 	= thumbnails.getString(thumbnails.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
		            
		            // Incremented before logging, so the numbering in the log starts at 1.
		            pos++;
		            SDCCoreLib.Log("Thumb " + pos + ":" + thumbPath + ":" + imgId);
		            thumbnails.moveToNext();
		        }
			}

			if (thumbnails != null) {
				thumbnails.close();
			}
		}
	}

	// 갤러리가 가지고 있는 미디아의 모든 정보를 리스트로 출력하기
	public void listAllMedias() {
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
			Cursor medias = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

			int pos = 0;
			if(medias != null) {
				medias.moveToFirst();
		        while (medias.isAfterLast() == false) {
		            String mediaPath= medias.getString(medias.getColumnIndex(MediaStore.Images.Media.DATA));
		            String imgId 	= medias.getString(medias.getColumnIndex(MediaStore.Images.Media._ID));
		            String mime 	= medias.getString(medias.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
		            
		            pos++;
		            SDCCoreLib.Log("Media " + pos + ":" + mediaPath + ":" + imgId + ":" + mime);
		            medias.moveToNext();
		        }
			}

			if (medias != null) {
				medias.close();
			}
		}
	}
	
	// 파일 패스로 부터 미디아의 아이디 구하기
	public int getFileMediaId(String filepath) {
		int r = -1;
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String fileStr = "file://" + filepath;
			Uri fileUri = Uri.parse(fileStr);
			String filePath = fileUri.getPath();
			
			// A null projection returns all columns, and column 0 of the first row is read as the
			// id. The method returns -1 when no row has exactly that DATA value.
			Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA + " = ?", new String[] {filePath}, null);
			
			if (c!=null && c.getCount() > 0) {
				c.moveToFirst();
				r = c.getInt(0);
			}
			
			if (c != null) {
				c.close();
			}
		}
		return r;
 	}
	
	// 파일 패스로 부터 미디아의 유알아이 구하기
	public Uri getFileMediaUri(String filepath) {
		Uri uri = null;
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			String fileStr = "file://" + filepath;
			Uri fileUri = Uri.parse(fileStr);
			String filePath = fileUri.getPath();
			
			Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.MediaColumns.DATA + " = ?", new String[] {filePath}, null);
			
			if (c!=null && c.getCount() > 0) {
				c.moveToFirst();
			    uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getInt(0));   
			}
			
			if (c != null) {
				c.close();
			}
		}
		return uri;
 	}
	
	// 갤러리에 미디아 파일 추가하기
	public void addImageGallery(String filepath) {
		// The MIME type comes from SDCFile.getMimeType on the path and is stored as given.
		String mimetype = SDCFile.getMimeType(filepath);
		addImageGallery(filepath, mimetype);
	}
	
	// 갤러리에 미디아 파일 추가하기
	public void addImageGallery(String filepath, String mime) {
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			ContentValues values = new ContentValues();
			// Inserts a media row holding only the path and MIME type; the URI returned by insert
			// is discarded.
			values.put(MediaStore.Images.Media.DATA, filepath);
			values.put(MediaStore.Images.Media.MIME_TYPE, mime);
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	// 갤러리 이미지 미디아 삭제하기 by Image ID
	public void removeImageGalleryByImageId(String imageId) {
		// Thumbnail rows for the image are deleted before the media row itself.
		ContentResolver cr=getContentResolver();
		if (cr!=null) {
			//1.삭제하기 
			cr.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
		    		  MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId, null);
		    //2.삭제하기
			cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
			  	      MediaStore.Images.Media._ID + "=" + imageId, null);
		}
	}	
	
	// 갤러리 이미지 썸네일 파일과 데이터 삭제 by Thumbnail Path
	public void removeImageGalleryThumbnailByThumbnailPath(String thumbPath) {
		// 0. 썸네일 파일 지우기
		File f = new File(thumbPath);
		// The result of delete is ignored, so the rows below are removed even if the file stays on
		// disk.
		if (f.exists()) {
		f.delete();
		}
		// 1. 썸네일 미디아 데이터 지우기
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			 // Matches rows by exact DATA path, so a row stored under another spelling of the same
			 // path is left in place.
			 cr.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.DATA + "=?", new String[] {thumbPath});
		}
	}
	
	// 갤러리 이미지 썸네일 미디아 삭제 by Image ID
	public void removeImageGalleryThumbnailByImageId(String imageId) {
		ContentResolver cr=getContentResolver();
		if (cr!=null) {
			// 0. 썸네일 파일들 먼저 지우기
	        String[] projection = {MediaStore.Images.Thumbnails.DATA};
	        // The thumbnail paths must be read before the rows are deleted, because the by-path
	        // remover needs each path to delete its file.
	        Cursor thumbnails = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
                    projection, 
                    MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId, 
                    null, null);
			if(thumbnails != null) {
				thumbnails.moveToFirst();
				while(thumbnails.isAfterLast() == false) {
					String thumbPath = thumbnails.getString(thumbnails.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
					// 썸네일 파일 지우기
					removeImageGalleryThumbnailByThumbnailPath(thumbPath);
					thumbnails.moveToNext();
				}
			}
			if (thumbnails != null) {
				thumbnails.close();
			}
			// 1. 썸네일 미디아 데이터 지우기
			cr.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId, null);
		}
	}
	
	// 불필요한 이미지 갤러리 썸네일 제거와 갤러리 이미지 제거
	public boolean removeGarbageImageGalleryThumbnails() {
		// Set once anything is removed. It stays false if either query returned null, because the
		// loop then never runs.
		boolean removed = false;
		
		ContentResolver cr=getContentResolver();		
		if (cr == null) return false;
		
	    String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
	    Cursor thumbnails = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		
	    String[] mediaproj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
	    Cursor medias = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaproj, null, null, null);
		
	    if(thumbnails != null && medias != null) {
	        thumbnails.moveToFirst();
	        while (thumbnails.isAfterLast() == false) {
	            String thumbPath= thumbnails.getString(thumbnails.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
	            String imgId 	= thumbnails.getString(thumbnails.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
	            // A thumbnail whose own file is gone is dropped by path. Otherwise the media
	            // cursor is rewound and scanned linearly for the matching id, so the pass grows
	            // with thumbnails times media rows.
	            if (SDCFileCore.existsFile(thumbPath)) {
	            	String imagePath = null;
	            	
	            	medias.moveToFirst();
	            	while (medias.isAfterLast() == false) {
	            		String mediaId = medias.getString(medias.getColumnIndex(MediaStore.Images.Media._ID));
	            		if (mediaId.equals(imgId)) {
	            			imagePath = medias.getString(medias.getColumnIndex(MediaStore.Images.Media.DATA));
	            	        break;
	            		}
	            		medias.moveToNext();
	            	}
	            	
	            	// With no media row for the id, only that image's thumbnail files and rows go.
	            	// With a media row whose file is missing, the thumbnails go first and then the
	            	// media row.
	            	if (imagePath == null) {
	            		// 갤러리 이미지 썸네일 미디아 삭제
	            		removeImageGalleryThumbnailByImageId(imgId);
	            		removed = true;
	            	} else if (!SDCFileCore.existsFile(imagePath)) {
	            		// 갤러리 이미지 썸네일 미디아 삭제
	            		removeImageGalleryThumbnailByImageId(imgId);		
	            		removeImageGalleryByImageId(imgId);
	            		removed = true;
	            	}
	            } else {
	            	// 썸네일 미디아 데이터 지우기
	            	removeImageGalleryThumbnailByThumbnailPath(thumbPath);
	            	removed = true;
	            }
	            thumbnails.moveToNext();
	        }
	    }
	    
        // Both cursors are closed on every path, including when only one of them was opened.
        if (medias != null) {
        	medias.close();
        }
        
	    if (thumbnails != null) {
	    	thumbnails.close();
	    }
		
	    return removed;
	}
	
	public void addImageGalleryThumbnail(String thumbFilePath, String imageId) {
		ContentResolver cr = getContentResolver();
		if (cr != null) {
			ContentValues values = new ContentValues();
			// The row stores the path as returned by SDCFile.getCanonicalPath, not as passed in.
			values.put(MediaStore.Images.Thumbnails.DATA, SDCFile.getCanonicalPath(thumbFilePath));
			values.put(MediaStore.Images.Thumbnails.IMAGE_ID, imageId);
			cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);	    
		}
	}	
		
    public void addImageGalleryThumbnail(Bitmap bitmap, String imageId)
    {
    	// Names the file after the image id; while that name is taken, a numeric suffix is tried
    	// from 1 upward, so for id 42 the names are 42.cache, then 42_1.cache, then 42_2.cache.
    	String thumbFilePath = SDCFile.getExternalThumbnailsCachePath() + "/" + imageId + ".cache";
    	int temp = 1;
    	while (SDCFileCore.existsFile(thumbFilePath)) {
    		// 다른 이름으로 바꾸어 줌..
    		thumbFilePath = SDCFile.getExternalCachePath() + "/" + imageId + "_" + temp + ".cache";
    		temp++;
    	}
    	
        File copyFile = new File(thumbFilePath);

        OutputStream out = null;
        try { 
        	// The return value of createNewFile is not checked; FileOutputStream opens the file
        	// either way.
        	copyFile.createNewFile();
            out = new FileOutputStream(copyFile);
            
            // Encodes as JPEG at quality 70, and the thumbnail row is added only when compress
            // reports success.
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
            	// 썸네일 미디아 추가
            	addImageGalleryThumbnail(thumbFilePath, imageId);
            }
        } catch(Exception e) {
            // Exceptions are printed and not rethrown, so callers get no sign that the thumbnail
            // was not written.
            e.printStackTrace();
        } finally {
            try {
				// 파일 생성에 실패하면 스트림이 열리지 않았을 수 있음
            	if (out != null) {
            		out.close();
            	}
			} catch (IOException e) {
				e.printStackTrace();
			};
        }
    }	
}
