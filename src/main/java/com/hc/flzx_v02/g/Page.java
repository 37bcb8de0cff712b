/*
 * Tracks paging position as a zero-based page index and a page size, 50 by default; nextPage
 * advances the index, reset rewinds it to 0, and getOffset turns it into an item position.
 */
package com.hc.flzx_v02.g;

import java.util.Locale;

/**
 * 该类表示一组数据分页信息
 */
public class Page {
  private int pageIndex = 0;         //当前位置
  private int pageCount = 50;

  public Page() {}

  public Page(int pageIndex, int pageCount) {
    this.pageIndex = pageIndex;
    this.pageCount = pageCount;
  }

  public int getPageCount() {
    return pageCount;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public void nextPage() {
    ++pageIndex;
  }

  public void reset() {
    pageIndex = 0;
  }

  /**
   * Multiplies page size by page index and adds groupIndex: with size 50 on page 2, groupIndex 3
   * gives 103.
   */
  public int getOffset(int groupIndex) {
    return pageCount * pageIndex + groupIndex;
  }

  @Override
  public String toString() {
    return String.format(Locale.US, "{ pageIndex : %d,pageCount : %d }", pageIndex, pageCount);
  }
}
