/*
 * Client start-up configuration: a list of service addresses plus the protocol, proxy strategy,
 * timeout, retry and logout settings and a log file name. getDefault builds a ready configuration
 * around one address. getAddress reads an address by index and copes with a list that Gson filled
 * with maps instead of BlkIpAddr objects.
 */
package com.baidu.blink.entity;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlkInitInfo implements Serializable{
	
	/**
	 * BLinkService服务节点
	 */
	private List<BlkIpAddr> addrs = new ArrayList<BlkIpAddr>();
	
	/**
	 * 协议
	 */
	private int protocol;
	
	/**
	 * 代理策略
	 */
	private int proxyStrategy;
	
	/**
	 * 是否在下线前保证bye包成功发送
	 */
	private boolean byeBeforeLogout;
	
	/**
	 * 设置api超时
	 */
	private int reqTmo;
	
	/**
	 * 设置API请求失败重试次数
	 */
	private int reTryCount; 

	/**
	 * 设置api请求重试间隔
	 */
	private int delayTm;
	
	/**
	 * 是否发送登出包
	 */
	private boolean sendLogout;
	
	/**
	 * 设置log文件名称（含目录）
	 */
	private String logFileName;
	 	
	/**
	 * 默认配置 Public settings
	 */
	public static BlkInitInfo getDefault(String serverIp, int serverPort){
		// Sets protocol 1, proxy strategy 0, no bye before logout, a request timeout of 15000 and
		// three retries; delayTm, sendLogout and logFileName keep their defaults of 0, false and
		// null.
		BlkInitInfo config  = new BlkInitInfo();
		config.addIpAddress(serverIp, serverPort);
		config.setProtocol(1);
		config.setProxyStrategy(0);
		config.setByeBeforeLogout(false);
		config.setReqTmo(15000);
		config.setReTryCount(3);
		return config;
	}
	

	/**
	 * Appends to whatever list addrs holds at the time, so after setAddrs it adds to the caller's
	 * list.
	 */
	public void addIpAddress(String serverIp, int serverPort) {
		BlkIpAddr blkIpAddr = new BlkIpAddr();
		blkIpAddr.ip = serverIp;
		blkIpAddr.port = serverPort;		
		addrs.add(blkIpAddr);
	}
	
	public BlkIpAddr getAddress(int index){
	    // Returns a new empty BlkIpAddr rather than null for an out-of-range index; for example,
	    // index 1 on a one-entry list takes this path.
	    if(index < 0 || index >= this.addrs.size()) {
	    	return new BlkIpAddr();
	    }
	    // Held as Object because, despite the generic type, a list filled by Gson can hold
	    // LinkedTreeMap entries at run time.
	    Object obj =  this.addrs.get(index);
	    try{
	    if(obj instanceof BlkIpAddr) {
		    return (BlkIpAddr)obj; 
	    }else if(obj instanceof LinkedTreeMap) {
		    // list deserialized by Gson without type info holds maps
		    LinkedTreeMap<String,Object> map = (LinkedTreeMap<String,Object>)obj;
		    if(map.containsKey("ip") && map.containsKey("port")) {
		    	String ip  =map.get("ip").toString();
		    	// The port stays -1 unless the stored value is an Integer, and the ip is still
		    	// used either way.
		    	int port = -1; // invalid port
		    	if(map.get("port") instanceof Integer) {
		    		port = (Integer)map.get("port");
		    	}
	    	    BlkIpAddr blkIpAddr = new BlkIpAddr();
			    blkIpAddr.ip = ip;
			    blkIpAddr.port = port;
		        return blkIpAddr;
		    }
	    }
	    }catch(Exception e) {
	    	// Any exception, such as a null ip value failing on toString, is printed, and the
	    	// method falls through to an empty BlkIpAddr.
	    	e.printStackTrace();
	    }
	    // Reached for a map lacking ip or port, for any other element type, or after a caught
	    // exception.
	    return new BlkIpAddr();
	}
	
	public int getAddrSize(){
		return this.addrs.size();
	}
	

	/**
	 * Returns the live list, so changes made through it show up in getAddress and getAddrSize.
	 */
	public List<BlkIpAddr> getAddrs() {
		return addrs;
	}

	public void setAddrs(List<BlkIpAddr> addrs) {
		this.addrs = addrs;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public int getProxyStrategy() {
		return proxyStrategy;
	}

	public void setProxyStrategy(int proxyStrategy) {
		this.proxyStrategy = proxyStrategy;
	}

	public boolean isByeBeforeLogout() {
		return byeBeforeLogout;
	}

	public void setByeBeforeLogout(boolean byeBeforeLogout) {
		this.byeBeforeLogout = byeBeforeLogout;
	}

	public int getReqTmo() {
		return reqTmo;
	}

	public void setReqTmo(int reqTmo) {
		this.reqTmo = reqTmo;
	}

	public int getReTryCount() {
		return reTryCount;
	}

	public void setReTryCount(int reTryCount) {
		this.reTryCount = reTryCount;
	}

	public int getDelayTm() {
		return delayTm;
	}

	public void setDelayTm(int delayTm) {
		this.delayTm = delayTm;
	}

	public String getLogFileName() {
		return logFileName;
	}


	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}


	public boolean isSendLogout() {
		return sendLogout;
	}


	public void setSendLogout(boolean sendLogout) {
		this.sendLogout = sendLogout;
	}


	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("BlkInitInfo{");
		sb.append("addrs=").append(addrs);
		sb.append(", protocol=").append(protocol);
		sb.append(", proxyStrategy=").append(proxyStrategy);
		sb.append(", byeBeforeLogout=").append(byeBeforeLogout);
		sb.append(", reqTmo=").append(reqTmo);
		sb.append(", reTryCount=").append(reTryCount);
		sb.append(", delayTm=").append(delayTm);
		sb.append(", sendLogout=").append(sendLogout);
		sb.append(", logFileName='").append(logFileName).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
