/*
 * Holds a motion-detection grid of width columns by height rows, both as a Base64 string (data)
 * and as a boolean table (selectAreaInfo). decodeDataToArea rebuilds the table from data, and
 * encodeAreaToData writes data from the table; both take a DeviceModel because DOORBELL_HIK uses
 * one byte per cell in row-major order, while other models pack each row into a 4-byte big-endian
 * int whose bit j is column j. width and height must be set before either call, since both size
 * their buffers from them. isNoAreaSelect and isPartAreaSelect count selected cells in the table,
 * and encoding uses the partial check to decide whether to write the table as it is or mark every
 * cell.
 */
package com.videogo.restful.bean.resp;

import com.videogo.device.DeviceModel;
import com.videogo.util.Base64;

import java.io.Serializable;

public class AlarmMotionDetectAreaInfo implements Serializable{
	/**
	 * 区域宽度（区域列数）
	 */
	@com.videogo.restful.annotation.Serializable(serializedName = "width")
	private int width;
	/**
	 * 区域高度（区域行数）
	 */
	@com.videogo.restful.annotation.Serializable(serializedName = "height")
	private int height;
	/**
	 * 区域内容的Base64编码
	 */
	@com.videogo.restful.annotation.Serializable(serializedName = "area")
	private String data;
	/**
	 * 选中的区域信息
	 */
	private boolean[][] selectAreaInfo;
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * @return 说明: 判断是否无区域被选中
	 */
	public boolean isNoAreaSelect(){
		// Counts true cells within height by width; a null table counts 0 and so reports no
		// selection. A table smaller than those bounds throws, and the count reached so far is
		// used.
		boolean isNoArea = false;
		int iSelectNum = 0;
		try {
			     if(selectAreaInfo != null) {
					for(int i = 0; i < height; i++)
						for(int j = 0; j < width; j++) {
							if(selectAreaInfo[i][j])
								iSelectNum++;
						}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(iSelectNum == 0){
			isNoArea = true;
		}
		return isNoArea;
	}
	
	/**
	 * @return 说明: 判断是否部分区域被选中
	 */
	public boolean isPartAreaSelect(){
		boolean isPartArea = false;
		int iSelectNum = 0;
		try {
			     if(selectAreaInfo != null) {
					for(int i = 0; i < height; i++)
						for(int j = 0; j < width; j++) {
							if(selectAreaInfo[i][j])
								iSelectNum++;
						}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Partial means at least one cell and fewer than all: in a 4-by-3 grid, 5 selected gives
		// true, while 0 or 12 gives false.
		if(iSelectNum > 0 && iSelectNum < width*height){
			isPartArea = true;
		}
		return isPartArea;
	}

	/**
	 * 说明: 由data生成Area
	 */
	public void decodeDataToArea(DeviceModel deviceModel){
		// A fresh all-false table replaces any earlier one, so null data, or a payload of the
		// wrong length on the non-doorbell path, leaves nothing selected.
		int[] area = new int[height];		
		selectAreaInfo = new boolean[height][width];
		if(this.data != null){
			byte[] b = Base64.decode(this.data);
			int length = b.length;
			if(deviceModel == DeviceModel.DOORBELL_HIK) {
				for(int i = 0; i < height; i++)
					for (int j = 0; j < width; j++) {
						// The cell at row i, column j is byte i*width+j (width 4: row 1, column 2
						// is byte 6), and only the value 1 counts as selected.
						int iselect = b[i*width+j];
						selectAreaInfo[i][j] = iselect == 1 ? true : false;
					}
			} else {
				// The payload is read only when it holds exactly 4 bytes per row; any other length
				// is ignored.
				if(length == height*4) {
					// 4个字节32个区域
					for(int i = 0; i < height; i++) {
						// The masks stop sign extension of the lower bytes from overwriting higher
						// bits, and the top byte needs none because shifting by 24 pushes its sign
						// bits out. For example, bytes 00 00 01 05 give 0x105.
						area[i] = b[i*4]<<24   | b[i*4+1]<<16 & 0x00ff0000
								| b[i*4+2]<<8 & 0x0000ff00 | b[i*4+3] & 0x000000ff;
					}
					for(int i = 0; i < height; i++) {
						for(int j = 0; j < width; j++) {
							// Bit j of the row value gives column j, so 0x105 selects columns 0, 2
							// and 8.
							selectAreaInfo[i][j] = ((area[i]>>j) & 0x01) == 1 ? true : false;
						}
					}
				}
			}
		}
	}
	/**
	 * 说明: 由Area生成data
	 */
	public void encodeAreaToData(DeviceModel deviceModel){
        if(deviceModel == DeviceModel.DOORBELL_HIK) {
            byte[] b = new byte[width*height];
            boolean isArrayLenValid = false;
            // The table must match height and width exactly; otherwise b stays all zero and
            // encodes as a grid with nothing selected.
            if(this.selectAreaInfo != null && height > 0 && width > 0) {
                if(this.selectAreaInfo.length == height && this.selectAreaInfo[0].length == width) {
                    isArrayLenValid = true;
                }
            }
            if(this.selectAreaInfo!= null && isArrayLenValid){
                for(int i = 0; i < this.selectAreaInfo.length; i++){
                    for(int j = 0; j < this.selectAreaInfo[0].length; j++){
                        // The grid does not change inside the loop, so the partial check gives one
                        // answer throughout. When nothing or everything is selected, every byte
                        // becomes 1, so an empty selection is written as fully selected.
                        if(!selectAreaInfo[i][j] && isPartAreaSelect()) {
                            b[i*width+j] = 0;
                        } else {
                            b[i*width+j] = 1;
                        }
                    }
                }
            }
            this.data = Base64.encode(b);
        } else {
            byte[] b = new byte[height*4];
            boolean isArrayLenValid = false;
            if(this.selectAreaInfo != null && height > 0 && width > 0) {
                if(this.selectAreaInfo.length == height && this.selectAreaInfo[0].length == width) {
                    isArrayLenValid = true;
                }
            }
            // Checked once before the loop; the doorbell branch above repeats the same check for
            // every cell.
            boolean isPartAreaSelectTmp = isPartAreaSelect();
            if(this.selectAreaInfo!= null && isArrayLenValid){
                int[] ilValue = new int[height];
                for(int i = 0; i < height; i++){
                    int iValue = 0;
                    for(int j = 0; j < width; j++){
                        // When the selection is partial, only the chosen columns set bits (true,
                        // false, true gives 0b101 = 5); otherwise all width bits are set.
                        if(selectAreaInfo[i][j] || !isPartAreaSelectTmp) {
                            iValue |= 1<<j; // 0x01
                        }
                        // Written on every column pass, so it holds the complete row value once
                        // the inner loop ends.
                        ilValue[i] = iValue;
                    }
                }		
                for(int i = 0; i < height; i++) {					
                    // Bytes are stored high first, in the order decodeDataToArea reads them back.
                    b[i*4+3] = (byte) (ilValue[i] & 0x000000ff);
                    b[i*4+2] = (byte) ((ilValue[i]>>8) & 0x000000ff);
                    b[i*4+1] = (byte) ((ilValue[i]>>16) & 0x000000ff);
                    b[i*4] = (byte) ((ilValue[i]>>24) & 0x000000ff);
                }
            }
            this.data = Base64.encode(b);
        }
	}
	/**
	 * Returns the table itself rather than a copy, so edits made through it change what the next
	 * encode writes.
	 */
	public boolean[][] getSelectAreaInfo() {
		return selectAreaInfo;
	}
	public void setSelectAreaInfo(boolean[][] selectAreaInfo) {
		this.selectAreaInfo = selectAreaInfo;
	}
}
