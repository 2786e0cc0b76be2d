/*
 * Holds the recorded segments of one replay day as a list of start and end times in seconds.
 * readObject reads the date and then num segments from a DataInput, each decoded by
 * StructTime.readObject. addReplayTimeLine appends a segment from seconds already known. The hour,
 * minute and second fields of the outer class are set only through their setters, never by
 * readObject.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴
 */
public class StructReplayTimeLine {
	int num;
	short year;
	byte mon;
	byte day;
	int hour;
	int min;
	int second;

	public class StructTime {
		int sTime;
		int eTime;
		short sHour;
		byte sMin;
		byte sSec;
		short eHour;
		byte eMin;
		byte eSec;

		public int getsTime() {
			return sTime;
		}

		public void setsTime(int sTime) {
			this.sTime = sTime;
		}

		public int geteTime() {
			return eTime;
		}

		public void seteTime(int eTime) {
			this.eTime = eTime;
		}

		public short getsHour() {
			return sHour;
		}

		public byte getsMin() {
			return sMin;
		}

		public byte getsSec() {
			return sSec;
		}

		public short geteHour() {
			return eHour;
		}

		public byte geteMin() {
			return eMin;
		}

		public byte geteSec() {
			return eSec;
		}

		public void readObject(DataInput in) throws IOException {

			sHour = in.readShort();
			sMin = in.readByte();
			sSec = in.readByte();
			eHour = in.readShort();
			eMin = in.readByte();
			eSec = in.readByte();
			// Seconds from midnight: 01:02:03 gives 1*3600 + 2*60 + 3 = 3723.
			sTime = sHour * 60 * 60 + sMin * 60 + sSec;
			eTime = eHour * 60 * 60 + eMin * 60 + eSec;
		}

		@Override
		public String toString() {
			return "{" + "sTime  = " + (int) sHour + ":" + (int) sMin + ":"
					+ (int) sSec + "-->" + sTime + ", eTime  = " + (int) eHour
					+ ":" + (int) eMin + ":" + (int) eSec + "-->" + eTime + '}';
		}
	}

	List<StructTime> listTime = new ArrayList<StructTime>();

	/**
	 * Only the second counts are set, so getsHour, getsMin and the other part getters return 0 for
	 * entries made here, and num is left unchanged.
	 */
	public void addReplayTimeLine(int sTime, int eTime) {
		StructTime structTime = new StructTime();
		structTime.setsTime(sTime);
		structTime.seteTime(eTime);
		listTime.add(structTime);

	}

	public List<StructTime> getListTime() {
		return listTime;
	}

	public void setListTime(List<StructTime> listTime) {
		this.listTime = listTime;
	}

	public short getYear() {
		return year;
	}

	public void setYear(int data) {
		this.year = (short) data;
	}

	public byte getMon() {
		return mon;
	}

	public void setMon(int data) {
		this.mon = (byte) data;
	}

	public byte getDay() {
		return day;
	}

	public void setDay(int data) {
		this.day = (byte) data;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int data) {
		this.second = data;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int data) {
		this.min = data;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int data) {
		this.hour = data;
	}

	public void readObject(DataInput in) throws IOException {
		num = in.readInt();
		year = in.readShort();
		mon = in.readByte();
		day = in.readByte();
		// Each segment takes 8 bytes: a short, a byte and a byte for the start, then the same for
		// the end. Entries are appended, so a second call adds to the list rather than replacing
		// it, and a zero or negative num reads none.
		for (int i = 0; i < num; i++) {
			StructTime structTime = new StructTime();
			structTime.readObject(in);
			listTime.add(structTime);
		}
	}

	@Override
	public String toString() {
		String str = "";
		// The loop bound is num from the last readObject, not listTime.size(), so entries past the
		// first num are not printed.
		for (int i = 0; i < num; i++) {
			str += listTime.get(i).toString();
		}

		return "{" + "num  = " + num + ", " + str + '}';
	}
}
