package org.caltavio.utils;

public final class Size {
	public int width;
	public int height;
	
	public Size(int width, int height) {
		this.setSize(width, height);
	}
	
	public Size(float width, float height) {
		this.setSize(width, height);
	}
	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public void setSize(float width, float height) {
		// The casts truncate toward zero, so 99.9 becomes 99.
		this.width = (int) width;
		this.height = (int) height;
	}
		
	@Override
	public boolean equals(Object obj) {
		boolean res = false;
		if (obj != null) {
			if (this == obj) 
				res = true; 
			else {
				if (obj instanceof Size) {
					Size o = (Size) obj;
					if((this.width == o.width) && (this.height == o.height))
						res = true;
				}
			}
		} 
		return res;
	}

	@Override
	public int hashCode() {
		return 31 * width + height;
	}
	
	/**
	 * Returns a Size instance for bitmap loading
	 * based on this Size instance values and width and height parameters
	 */
	public Size makeLoadSize(int width, int height) {
		// Scales this size to cover the requested box while keeping its aspect ratio, using the
		// larger factor. For example, 200x100 with a 100x100 request gives d=0.5 and d1=1, so the
		// result is 200x100.
		float d = (float)width / this.width;
		float d1 = (float)height / this.height;
		
		if(d < d1)
			width = (int) (this.width * d1);
		else 
			height = (int) (this.height * d);
		return new Size(width, height);
	}
	
	/**
	 * Returns a Size instance  
	 * for scaling the view, based on this Size instance values and width and height parameters
	 */
	public Size makeInnerSize(int width, int height) {
		// Scales to fit inside the box, using the smaller factor. 200x100 into 100x100 gives
		// 100x50.
		float d = (float)width / this.width;
		float d1 = (float)height / this.height;
		
		if(d > d1)
			width = (int) (this.width * d1);
		else 
			height = (int) (this.height * d);
		return new Size(width, height);
	}
	
	/**
	 * Swaps width and height values 
	 */
	public void swap() {
		int t = this.width;
		this.width = this.height;
		this.height = t;
	}
	
	@Override
	public String toString() {
		return width + "x" + height;
	}
		
	/**
	 * Checks whether width or height of this Size is zero
	 */
	public boolean isZero() {
		return (width == 0) || (height == 0);
	}

}
