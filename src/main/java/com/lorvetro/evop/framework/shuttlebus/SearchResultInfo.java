/*
 * Base for objects that can be returned as search results. It stores the search type and the
 * start/end flags that ISearchResultInfo exposes. RouteInfo and StationInfo extend it and set
 * BUS_LINE or STATION in their search constructors.
 */
package com.lorvetro.evop.framework.shuttlebus;

public abstract class SearchResultInfo implements ISearchResultInfo {

  // 搜索部分
  private SearchType searchType;
  private boolean typeStart;
  private boolean typeEnd;

  @Override
  public SearchType getSearchType() {
    return searchType;
  }

  @Override
  public void setSearchType(SearchType searchType) {
    this.searchType = searchType;
  }

  @Override
  public boolean isTypeStart() {
    return typeStart;
  }

  @Override
  public void setTypeStart(boolean typeStart) {
    this.typeStart = typeStart;
  }

  @Override
  public boolean isTypeEnd() {
    return typeEnd;
  }

  @Override
  public void setTypeEnd(boolean typeEnd) {
    this.typeEnd = typeEnd;
  }
}
