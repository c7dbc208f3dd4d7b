/*
 * Result of queryLineSite: line name, start and end sites, first and last times and interval as
 * strings, plus its SiteModel list.
 */
package com.lorvetro.evop.framework.cctbus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryLineSiteResponse extends IResponse {

    String getLineName();
    String getStartSite();
    String getEndSite();
    String getFirstTime();
    String getLastTime();
    String getInterval();
    List<SiteModel> getSiteModels();

}
