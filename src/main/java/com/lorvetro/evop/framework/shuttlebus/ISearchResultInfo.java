/*
 * Shared view of station and route search results, letting both kinds sit in one list such as
 * getSearchResults.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;

public interface ISearchResultInfo extends Serializable {

    /**
     * Tags a result as STATION or BUS_LINE; getValue returns its Chinese display label.
     */
    public enum SearchType {
        STATION("站点"),
        BUS_LINE("路线");
        private final String value;
        SearchType(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
    }

    public String getResultName();
    public void setSearchType(SearchType type);
    public SearchType getSearchType();
    public void setTypeStart(boolean typeStart);
    public boolean isTypeStart();
    public void setTypeEnd(boolean typeEnd);
    public boolean isTypeEnd();
}
