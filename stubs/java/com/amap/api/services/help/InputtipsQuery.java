/* Stand-in for the AMap search SDK's InputtipsQuery (not served by any registry): a keyword and
 * an optional city (name; a numeric city code is not filtered on). */
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
