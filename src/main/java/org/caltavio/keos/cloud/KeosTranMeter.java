/*
 * Tracks transfer progress and speed. Callers report each chunk's byte count to addTranSize, which
 * keeps running totals and periodically recomputes tranSpeed in bytes per second. doPause and
 * doStop are public flags, and clear resets every field.
 */
package org.caltavio.keos.cloud;

public class KeosTranMeter {
    public boolean doPause;
    public boolean doStop;
    private long tranSize1;
    private long tranSize2;
    private long tranTime1;
    private long tranTime2;
    public long tranSpeed;
    public long totalSize;
    public long totalTranSize;
    public long curSize;
    public long curTranSize;

    public KeosTranMeter()
    {
        clear();
    }
    
    public void clear()
    {
        doPause = false;
        doStop = false;
        tranSize1 = 0;
        tranSize2 = 0;
        tranTime1 = 0;
        tranTime2 = 0;
        tranSpeed = 0;
        totalSize = 0;
        totalTranSize = 0;
        curSize = 0;
        curTranSize = 0;
    }
    
    /**
     * Speed is first computed once more than a second has passed, then only after gaps of more
     * than two seconds, from the bytes added since the last sample. For example, 300000 bytes over
     * 1500 ms gives 300000*100/(1500/10) = 200000 bytes per second. tranTime is always above 1000
     * when the division runs, so the divisor is at least 100.
     */
    public synchronized void addTranSize(int sz)
    {
        curTranSize += sz;
        totalTranSize += sz;
        long tranTime = 0;
        
        if(tranTime1 == 0) {
            tranTime1 = System.currentTimeMillis();
            tranTime2 = tranTime1;
            tranSize1 = totalTranSize;
            tranSpeed = 0;
        } else {
            tranTime2 = System.currentTimeMillis();
            tranTime = tranTime2 - tranTime1;
            if(tranSpeed == 0 && tranTime > 1000 || tranTime > 2000) {
                tranSize2 = totalTranSize - tranSize1;
                tranSpeed = tranSize2 * 100 / (tranTime / 10);
                tranTime1 = tranTime2;
                tranSize1 = totalTranSize;
            }
        }
    }
}
