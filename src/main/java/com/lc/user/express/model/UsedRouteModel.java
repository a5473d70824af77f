/*
 * Describes a saved route: a name, a start address, a route id, a list of addresses and a count of
 * end addresses, plus two boolean flags. It is Serializable, so its address list must hold
 * Serializable elements to be written out.
 */
package com.lc.user.express.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用路线
 */

public class UsedRouteModel implements Serializable {
    private String name;//路线名称
    /**
     * Set separately from addrModelList, and the class does not keep it equal to that list's size.
     */
    private int endAddrCount;
    /**
     * Both flags start false on every new route until setIsSelect or setIsEnd changes them.
     */
    private boolean isSelect = false;//默认是未选中
    private boolean isEnd = false;
    private String startAddr;
    private String routeId;
    private List<AddrModel> addrModelList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEndAddrCount() {
        return endAddrCount;
    }

    public void setEndAddrCount(int endAddrCount) {
        this.endAddrCount = endAddrCount;
    }

    public String getStartAddr() {
        return startAddr;
    }

    public void setStartAddr(String startAddr) {
        this.startAddr = startAddr;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public boolean isSelect() {

        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean end) {
        isEnd = end;
    }

    public List<AddrModel> getAddrModelList() {
        return addrModelList;
    }

    public void setAddrModelList(List<AddrModel> addrModelList) {
        this.addrModelList = addrModelList;
    }
}
