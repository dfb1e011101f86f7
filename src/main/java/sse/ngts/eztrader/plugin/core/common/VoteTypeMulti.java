/*
 * Mutable holder of three vote choices, agree, reject and drop, each pairing a selected flag with
 * a quantity. The no-argument constructor and init set every flag to false and every quantity to
 * 0. The copy constructor copies all six values through the getters and falls back to those
 * defaults when given null.
 */
package sse.ngts.eztrader.plugin.core.common;

public class VoteTypeMulti {
    /**
     * Each flag is paired with the quantity below it. Nothing here ties them, so a quantity can be
     * nonzero while its flag is false.
     */
    private boolean agreeSel;
    private long agreeLQty;
    private boolean rejectSel;
    private long rejectLQty;
    private boolean dropSel;
    private long dropLQty;
    public VoteTypeMulti(){
        init();
    }
    public VoteTypeMulti(boolean agreeSel,long agreeLQty,boolean rejectSel,long rejectLQty,boolean dropSel,long dropLQty){
        this.agreeSel = agreeSel;
        this.agreeLQty = agreeLQty;
        this.rejectSel = rejectSel;
        this.rejectLQty = rejectLQty;
        this.dropSel = dropSel;
        this.dropLQty = dropLQty;
    }
    public VoteTypeMulti(VoteTypeMulti v){
    	// A null source gives the same all-false, all-zero state as the no-argument constructor.
    	if(v==null){
    		init();
    	}else{
    		this.agreeSel = v.isAgreeSel();
    		this.agreeLQty = v.getAgreeLQty();
    		this.rejectSel = v.isRejectSel();
    		this.rejectLQty = v.getRejectLQty();
    		this.dropSel = v.isDropSel();
    		this.dropLQty = v.getDropLQty();
    	}
    }
    /**
     * Public, so an existing instance can be reset in place as well as set up by the constructors.
     */
    public void init(){
        this.agreeSel = false;
        this.agreeLQty = 0L;
        this.rejectSel = false;
        this.rejectLQty = 0L;
        this.dropSel = false;
        this.dropLQty = 0L;
    }
    
    public boolean isAgreeSel() {
        return agreeSel;
    }
    public void setAgreeSel(boolean agreeSel) {
        this.agreeSel = agreeSel;
    }
    public long getAgreeLQty() {
        return agreeLQty;
    }
    public void setAgreeLQty(long agreeLQty) {
        this.agreeLQty = agreeLQty;
    }
    public boolean isRejectSel() {
        return rejectSel;
    }
    public void setRejectSel(boolean rejectSel) {
        this.rejectSel = rejectSel;
    }
    public long getRejectLQty() {
        return rejectLQty;
    }
    public void setRejectLQty(long rejectLQty) {
        this.rejectLQty = rejectLQty;
    }
    public boolean isDropSel() {
        return dropSel;
    }
    public void setDropSel(boolean dropSel) {
        this.dropSel = dropSel;
    }
    public long getDropLQty() {
        return dropLQty;
    }
    public void setDropLQty(long dropLQty) {
        this.dropLQty = dropLQty;
    }
}
