/*
 * Groups a list of CloudFile entries with header values: a long time plus hour and date strings.
 * The accessors only store and return values, so nothing here keeps the time, hour and date
 * consistent with each other or with the list.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

public class HistoryCloudFile {

	private long headTime;
	
	private List<CloudFile> cloudFileList;
	
	private String headHour;
	
	private String headDate;
	
	public long getHeadTime() {
		return headTime;
	}

	public void setHeadTime(long headTime) {
		this.headTime = headTime;
	}
	
	public void setCloudFileList(List<CloudFile> cloudFileList) {
		this.cloudFileList = cloudFileList;
	}

	public List<CloudFile> getCloudFileList() {
		return cloudFileList;
	}
	
	public void setHeadHour(String headHour){
		this.headHour = headHour;
	}
	
	public String getHeadHour(){
		return headHour;
	}
	
	public void setHeadDate(String headDate){
		this.headDate = headDate;
	}
	
	public String getHeadDate(){
		return headDate;
	}

}
