package com.obbetor.jdd.bean;

/**
 * Paging state of a list: the page last loaded (from 1), the page size and the total the server
 * reported.
 */
public class PageInfo {
    private int pageno = 1;
    private int pagesize = 20;
    private int totalCount;

    public int getPageno() {
        return pageno;
    }

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /** Whether the server holds more rows than the loaded count. */
    public boolean hasNextPage(int loaded) {
        return loaded < totalCount;
    }

    /** Back to page 1 with no total, as before the first load. */
    public void resetPageInfo() {
        pageno = 1;
        totalCount = 0;
    }

    public void pageNoIncrease() {
        pageno++;
    }
}
