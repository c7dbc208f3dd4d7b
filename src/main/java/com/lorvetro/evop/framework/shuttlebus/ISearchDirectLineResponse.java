/*
 * Result for searchDirectLine; entries are typed only as Serializable, so callers cast each
 * element themselves.
 */
package com.lorvetro.evop.framework.shuttlebus;

import com.lorvetro.evop.framework.bis.IResponse;

import java.io.Serializable;
import java.util.List;

public interface ISearchDirectLineResponse extends IResponse{
	
    List<Serializable> getRouteInfos();
}
