/*
 * Holds one implementation of each business-area manager interface in a single process-wide
 * instance. Other code registers implementations through the setters and later fetches them
 * through the getters. A getter returns null until its matching setter has received a non-null
 * value. Every setter except setBeeLogisticsManager ignores null, so a registered manager can be
 * replaced but never cleared through its setter. None of the fields are synchronized or volatile,
 * so the handle relies on callers to register managers and read them in the order they need.
 */
package com.lorvetro.evop.framework;

import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.beelogistics.IBeeLogisticsManager;
import com.lorvetro.evop.framework.cctbus.ICctBusManager;
import com.lorvetro.evop.framework.charteredbus.ICharteredBusManager;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.message.IMessageManager;
import com.lorvetro.evop.framework.pay.IPayManager;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.specialcar.ISpecialCarManager;
import com.lorvetro.evop.framework.user.IUserManager;

import java.io.Serializable;

/**
 * BIS Manager Handle, Singleton
 */
public class BisManagerHandle implements Serializable {

    private IShuttleBusManager shuttleBusManager;
    private ICharteredBusManager charteredBusManager;
    private IUserManager userManager;
    private ILoginManager loginManager;
    private ICommonManager commonManager;
    private ILogisticsManager logisticsManager;
    private ISpecialCarManager specialCarManager;
    private IDataManager dataManager;
    private IMessageManager messageManager;
    private IMapManager mapManager;
    private IRentCarManager rentCarManager;
    private IBeeLogisticsManager beeLogisticsManager;
    private ICctBusManager cctBusManager;
    private IPayManager payManager;

    /**
     * Private, so getInstance is the only way to obtain the handle.
     */
    private BisManagerHandle() {
    }

    /**
     * 获取单例
     *
     * @return 唯一实例
     */
    public static final BisManagerHandle getInstance() {
        // Loading BisManagerHandleHolder on this first call creates the instance. JVM class
        // initialization runs that step once, even when several threads call at the same time.
        return BisManagerHandleHolder.INSTANCE;
    }

    public IBeeLogisticsManager getBeeLogisticsManager() {
        return beeLogisticsManager;
    }

    /**
     * Unlike the other setters, this one has no null check, so passing null clears a previously
     * registered bee logistics manager.
     */
    public void setBeeLogisticsManager(IBeeLogisticsManager beeLogisticsManager) {
        this.beeLogisticsManager = beeLogisticsManager;
    }

    public IShuttleBusManager getShuttleBusManager() {
        return shuttleBusManager;
    }

    public void setShuttleBusManager(IShuttleBusManager shuttleBusManager) {

        // A null argument is ignored and keeps any earlier registration; the same guard appears in
        // every setter below.
        if (shuttleBusManager != null) {
            this.shuttleBusManager = shuttleBusManager;
        }
    }

    public ICharteredBusManager getCharteredBusManager() {
        return charteredBusManager;
    }

    public void setCharteredBusManager(ICharteredBusManager charteredBusManager) {

        if (charteredBusManager != null) {
            this.charteredBusManager = charteredBusManager;
        }
    }

    public IUserManager getUserManager() {
        return userManager;
    }

    public void setUserManager(IUserManager userManager) {
        if (userManager != null) {
            this.userManager = userManager;
        }
    }

    public ILoginManager getLoginManager() {
        return loginManager;
    }

    public void setLoginManager(ILoginManager loginManager) {
        if (loginManager != null) {
            this.loginManager = loginManager;
        }
    }

    public ICommonManager getCommonManager() {
        return commonManager;
    }

    public void setCommonManager(ICommonManager commonManager) {
        if (commonManager != null) {
            this.commonManager = commonManager;
        }
    }

    public ILogisticsManager getLogisticsManager() {
        return logisticsManager;
    }

    public void setLogisticsManager(ILogisticsManager logisticsManager) {
        if (logisticsManager != null) {
            this.logisticsManager = logisticsManager;
        }
    }

    public ISpecialCarManager getSpecialCarManager() {
        return specialCarManager;
    }

    public void setSpecialCarManager(ISpecialCarManager specialCarManager) {
        if (specialCarManager != null) {
            this.specialCarManager = specialCarManager;
        }
    }

    public IMessageManager getMessageManager() {
        return this.messageManager;
    }

    public void setMessageManager(IMessageManager messageManager) {
        if (messageManager != null) {
            this.messageManager = messageManager;
        }
    }

    public IDataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(IDataManager dataManager) {
        if (dataManager != null) {
            this.dataManager = dataManager;
        }
    }

    public IMapManager getMapManager() {
        return this.mapManager;
    }

    public void setMapManager(IMapManager mapManager) {
        if (mapManager != null) {
            this.mapManager = mapManager;
        }
    }

    public IRentCarManager getRentCarManager() {
        return rentCarManager;
    }

    public void setRentCarManager(IRentCarManager rentCarManager) {
        if (rentCarManager != null) {
            this.rentCarManager = rentCarManager;
        }
    }

    public ICctBusManager getCctBusManager() {
        return cctBusManager;
    }

    public void setCctBusManager(ICctBusManager cctBusManager) {

        if (cctBusManager != null) {
            this.cctBusManager = cctBusManager;
        }
    }

    /**
     * Same null guard as the other setters; getPayManager returns null until a non-null manager
     * has been set.
     */
    public void setPayManager(IPayManager payManager) {
        if (payManager != null) {
            this.payManager = payManager;
        }
    }

    public IPayManager getPayManager(){
        return payManager;
    }

    /**
     * Nested holder that delays creating the instance until getInstance first touches it.
     */
    private static final class BisManagerHandleHolder {

        private static final BisManagerHandle INSTANCE = new BisManagerHandle();
    }
}
