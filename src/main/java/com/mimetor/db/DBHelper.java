/*
 * Stores the user's submitted messages in one local SQLite table, INFORMATION, keyed by the text
 * column INFO_ID. insertData writes a new message, and getAllData reads every row back into
 * MessageBean objects. updateRating and updateFeedBack fill in the assessment and reply columns of
 * an existing row, found by INFO_ID. Each method opens the database itself and closes it before
 * returning, so callers need no open or close step, and the db field holds a handle only during
 * one call.
 */
package com.mimetor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mimetor.javaBean.FeedBackBean;
import com.mimetor.javaBean.MessageBean;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Set at the start of each public method and set back to null once that method closes it.
	 */
	SQLiteDatabase db = null;
	public DBHelper(Context context) {
		// Version 1 of iZMHD.db. onCreate runs only when the file does not exist yet, and raising
		// the version would call onUpgrade, which changes nothing.
		super(context, "iZMHD.db", null, 1);
		
		Log.v("test", "....DBHelper.......");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v("test", "....onCreate.......");
		
		// Only INFO_ID is constrained. Every other column accepts null, which is what rows written
		// by insertData hold in the many columns it does not set.
		String sqlString = "create table INFORMATION"
				+ "(" 
				+ "INFO_ID TEXT primary key ," 
				+ "FEEDBACK_CODE TEXT,"
				+ "TITLE TEXT," 
				+ "CONTENT BLOB," 
				+ "CATEGORY_CODE TEXT,"
				
				+ "DEP_ID TEXT,"
				+ "DEP_CODE TEXT," 
				+ "NAME TEXT," 
				+ "PHONE TEXT,"
				+ "MOBILEPHONE TEXT,"
				
				+ "EMAIL TEXT," 
				+ "AGE INTEGER," 
				+ "SEX INTEGER," 
				+ "DEGREE INTEGER," 
				+ "SUBMIT_TIME TEXT,"
				
				+ "REPEAT_FLAG INTEGER," 
				+ "PERMISSION_FLAG INTEGER," 
				+ "AFFIX TEXT," 
				+ "INFO_SOURCE INTEGER," 
				+ "IMPORTANT_DEGREE INTEGER," 
				
				+ "ASSESS_DEGREE INTEGER," 
				+ "ASSESS_MEMO TEXT," 
				+ "ASSESS_TIME TEXT," 
				+ "DISPOSAL_STATUS INTEGER," 
				+ "FINISH_STATUS INTEGER," 
				
				+ "PUBLISH_FLAG INTEGER," 
				+ "REPEAT_DISPOSAL INTEGER," 
				+ "INVALID_TYPE INTEGER," 
				+ "CANCEL_NUM INTEGER,"
				+ "COOPERTION_NUM INTEGER,"
				+ "CAUTION_STATUS INTEGER," 
				+ "RECEIVE_TIME TEXT," 
				+ "FINISH_TIME TEXT," 
				+ "FILTER_MEMO TEXT," 
				
				+ "FILENAME TEXT," 
				+ "ERR_REASON TEXT," 
				+ "RESOLUTION_DB INTEGER," 
				+ "PROBLEM_DB INTEGER," 
				+ "REPLY_NUM INTEGER," 
				
				+ "HIT_NUM INTEGER,"
				+ "CATEGORY_CODE1 TEXT," 
				+ "AREA_ID TEXT,"  //所属区域id
				+ "AREA_NAME TEXT,"   // 所属区域名称
				+ "NOTE_INFORM INTEGER," 
				
				+ "MOBILE_TEL TEXT," 
				+ "EXTENDS_DAYS INTEGER," 
				+ "ASSESS_96105 INTEGER," 
				+ "MEMO_96105 TEXT," 
				+ "TIME_96105 TEXT,"
				
				+ "VIEW_FLAG TEXT," 
				+ "VIEW_DISPLAY TEXT," 
				+ "sorting_code TEXT," 
				+ "COORDINATE TEXT," 
				+ "AREA_CODE TEXT,"  //所属区域code
				
				+ "IS_ASSESS INTEGER,"  //是否已评价,1:已评价,0:尚未评价
				+ "IS_FEEDBACK INTEGER," //标识是否有反馈信息,1:反馈信息,0:尚未反馈
				+ "FB_CONTENT TEXT,"    //反馈内容
				+ "FB_DEP_NAME TEXT,"   //反馈单位
				+ "FB_SUBMITE_TIME TEXT," //反馈时间
				
				+ "IMAGE_PATH TEXT" 
				+ ")";
		
		db.execSQL(sqlString);
		
		
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
	/**
	 * 添加新数据
	 * @param ms
	 */
	public long insertData(MessageBean ms) {
		db = this.getWritableDatabase();
		
		// The pattern keeps the day and drops the time, so two messages sent on the same day share
		// one SUBMIT_TIME, and the stored string ends in a space.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ");
		String sendtime = dateFormat.format(date);

		ContentValues cv = new ContentValues();
		cv.put("INFO_ID", ms.getINFO_ID());
		cv.put("NAME", ms.getNAME());
		cv.put("PHONE", ms.getPHONE());
		cv.put("EMAIL", ms.getEMAIL());
		cv.put("TITLE", ms.getTITLE());
		cv.put("CONTENT", ms.getCONTENT());
		cv.put("SUBMIT_TIME", sendtime);
		cv.put("COORDINATE", ms.getCOORDINATE());
		cv.put("FEEDBACK_CODE", ms.getFEEDBACK_CODE());
		cv.put("IMAGE_PATH", ms.getIMAGE_PATH());
		
		// insert returns the new row id, or -1 when it fails, for example when a second message
		// reuses an existing INFO_ID and breaks the primary key.
		long rowId = db.insert("INFORMATION", null, cv);
		System.out.println("insert into datas"+ms.getFEEDBACK_CODE());
		if(db != null){
    		db.close();
    		db = null;
    	}
		return rowId;
	}
	
	/**
	 * 获取数据库中全部数据
	 */
	public ArrayList<MessageBean> getAllData(){
		ArrayList<MessageBean> list = new ArrayList<MessageBean>();
		db = this.getReadableDatabase();
		// INFO_ID is TEXT, so the descending order compares strings: "9" comes before "10".
		String sql="select * from INFORMATION order by INFO_ID desc";
		Cursor cursor = db.rawQuery(sql, null);
		// Only 13 columns are copied. Every value is read as a string, including INTEGER columns
		// such as ASSESS_DEGREE and IS_ASSESS, and columns that were never written come back as
		// null.
		while(cursor.moveToNext()){
			MessageBean ms = new MessageBean();
			ms.setINFO_ID(cursor.getString(cursor.getColumnIndex("INFO_ID")));
			ms.setTITLE(cursor.getString(cursor.getColumnIndex("TITLE")));
			ms.setSUBMIT_TIME(cursor.getString(cursor.getColumnIndex("SUBMIT_TIME")));
			ms.setCONTENT(cursor.getString(cursor.getColumnIndex("CONTENT")));
			ms.setFB_SUBMITE_TIME(cursor.getString(cursor.getColumnIndex("FB_SUBMITE_TIME")));
			ms.setFB_CONTENT(cursor.getString(cursor.getColumnIndex("FB_CONTENT")));
			ms.setFB_DEP_NAME(cursor.getString(cursor.getColumnIndex("FB_DEP_NAME")));
			ms.setASSESS_DEGREE(cursor.getString(cursor.getColumnIndex("ASSESS_DEGREE")));
			ms.setIS_ASSESS(cursor.getString(cursor.getColumnIndex("IS_ASSESS")));
			ms.setASSESS_MEMO(cursor.getString(cursor.getColumnIndex("ASSESS_MEMO")));
			
			ms.setFEEDBACK_CODE(cursor.getString(cursor.getColumnIndex("FEEDBACK_CODE")));
			ms.setIS_FEEDBACK(cursor.getString(cursor.getColumnIndex("IS_FEEDBACK")));
			ms.setIMAGE_PATH(cursor.getString(cursor.getColumnIndex("IMAGE_PATH")));
			
			list.add(ms);
			
		}
		cursor.close();
		if(db != null){
    		db.close();
    		db = null;
    	}
		// Also closes the helper itself; the next call opens the database again.
		this.close();
		return list;
	}
	
	/**
	 * 根据infoCode在本地数据库里存储评价结果
	 * @param infoCode	信息编号
	 * @param rating 	评价结果
	 * @param ratCont	评价内容
	 */
	public long updateRating(String infoCode, String rating,String ratCont){
		long result = 0;
		db = this.getWritableDatabase();
		
		// Parameters are bound in order: rating, ratCont, then infoCode.
		String sql = "update INFORMATION set"
				+" ASSESS_DEGREE=?,"
				+"ASSESS_MEMO=?"
				+"where "
				+"INFO_ID=?";
		Log.v("test", "sql:"+sql);
		// If no row has this INFO_ID, nothing changes and no error is raised.
		db.execSQL(sql, new Object[]{rating, ratCont, infoCode});
		
		// A second statement marks the row as assessed. The text '1' is stored as the integer 1
		// because the column has INTEGER affinity.
		String assessSql = "update INFORMATION set"
				+" IS_ASSESS='1' where "
				+"INFO_ID=?";
		
		db.execSQL(assessSql, new Object[]{infoCode});
		if(db != null){
    		db.close();
    		db = null;
    	}
		return result;
	}
	
	/**
	 * 根据infoCode在本地数据库里存储反馈信息结果
	 * @param infoCode	信息编号
	 * @param bean 		反馈信息实体
	 */
	public long updateFeedBack(String infoCode, FeedBackBean bean){
		long result = 0;
		db = this.getWritableDatabase();
		// Unlike updateRating, this method sets the reply fields and the IS_FEEDBACK flag in one
		// statement.
		String sql = "update INFORMATION set"
				+" FB_DEP_NAME=? ,"
				+"FB_CONTENT=? ," 
				+"FB_SUBMITE_TIME=? ," 
				+"IS_FEEDBACK='1'"
				+" where "
				+"INFO_ID=?";
		Log.v("test", "updateFeedBack sql:"+sql);
		// Parameters are bound in order: department name, content, reply time, then infoCode. An
		// unknown infoCode changes no row.
		db.execSQL(sql, new Object[]{bean.getDepName(), bean.getContent(), bean.getReplyTime(), infoCode});
		if(db != null){
    		db.close();
    		db = null;
    	}
		return result;
	}
}
