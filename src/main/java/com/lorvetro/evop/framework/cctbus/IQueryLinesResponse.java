/*
 * Result of queryLines and newQueryLines, holding a LineModel list.
 */
package com.lorvetro.evop.framework.cctbus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

public interface IQueryLinesResponse extends IResponse {
    List<LineModel> getLineModels();
}
