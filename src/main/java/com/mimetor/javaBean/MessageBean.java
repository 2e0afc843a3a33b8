/*
 * A serializable data holder for one letter record and the details attached to it: sender contact
 * data, category and area codes, handling and review status, times, and reply details. Every field
 * is a String with a plain getter and setter, and nothing here validates, converts or links
 * values. Callers fill a bean through the setters and read it back through the getters in any
 * order. No call order is required, and all state lives in the instance's own fields.
 */
package com.mimetor.javaBean;

import java.io.Serializable;

/**
 * Only the implicit no-arg constructor exists, so a bean starts empty and is filled through
 * setters. No equals, hashCode or toString is overridden, so two beans holding the same values
 * compare unequal and print as the default Object string.
 */
public class MessageBean implements Serializable {

	/**
	 * Fixed at 1L so serialized beans stay readable after fields are added or removed. Java
	 * serialization then matches fields by name and leaves unmatched ones null. Changing a field's
	 * type would still break reading older data.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Standard bean introspection keeps this property's name as MEMO_96105, because its first two
	 * letters are upper case. Any name-based binding must use the exact upper-case spelling.
	 */
	private String MEMO_96105;//回访备注
	public String getMEMO_96105() {
		return MEMO_96105;
	}
	public void setMEMO_96105(String mEMO_96105) {
		MEMO_96105 = mEMO_96105;
	}
	/**
	 * Declared among the accessors rather than in the field block below. It behaves like every
	 * other field and is null until set.
	 */
	private String IMAGE_PATH;
	public String getIMAGE_PATH() {
		return IMAGE_PATH;
	}
	public void setIMAGE_PATH(String iMAGE_PATH) {
		IMAGE_PATH = iMAGE_PATH;
	}
	/**
	 * No field has an initializer, so each getter returns null until its setter is called. Callers
	 * must handle null as well as empty strings.
	 */
	private String ASSESS_96105;
	private String TIME_96105;
	private String EXTENDS_DAYS;
	/**
	 * MOBILE_TEL and MOBILEPHONE are separate fields. Setting one never updates the other, so code
	 * reading one will not see a value stored only in the other.
	 */
	private String MOBILE_TEL;
	private String NOTE_INFORM;
	private String AREA_NAME;
	private String AREA_ID;
	/**
	 * CATEGORY_CODE1 is independent of CATEGORY_CODE, and no code keeps the two in step.
	 */
	private String CATEGORY_CODE1;
	/**
	 * HIT_NUM and REPLY_NUM hold text, not numbers. Arithmetic needs parsing first, and parsing
	 * fails on null or on non-digit text.
	 */
	private String HIT_NUM;
	private String REPLY_NUM;
	private String PROBLEM_DB;
	private String RESOLUTION_DB;
	private String ERR_REASON;
	private String FILENAME;
	private String FILTER_MEMO;
	private String FINISH_TIME;
	private String RECEIVE_TIME;
	private String CAUTION_STATUS;                            //督办状态
	private String COOPERTION_NUM;                            //协办单位数量
	private String CANCEL_NUM;                                //撤单申请未处理的总数
	private String INVALID_TYPE;                              //无效类型
	private String REPEAT_DISPOSAL;							  //重复件处理意见
	private String PUBLISH_FLAG;                              //信息发布状态
	private String FINISH_STATUS;                             //处理完成状态
	private String DISPOSAL_STATUS;                           //市长信箱处理状态
	private String ASSESS_TIME;                               //市长信箱处置评价时间
	private String ASSESS_MEMO;                               //市长信箱处置评价备注
	private String ASSESS_DEGREE;                             //市长信箱处置评价分数
	private String IMPORTANT_DEGREE;                          //市长信箱重要程度
	private String INFO_SOURCE;                               //信息来源
	private String AFFIX;                                     //附件
	private String PERMISSION_FLAG;                           //公开决定标识
	private String REPEAT_FLAG;                               //重复件标识
	/**
	 * Values whose names mark them as times are plain strings in no fixed format. Sorting them as
	 * text matches time order only if every value has the same fixed-width layout, for example
	 * "2020-01-02" before "2020-01-10".
	 */
	private String SUBMIT_TIME;								  //提交日期
	private String DEGREE;                                    //市长信箱文号
	private String SEX;                                       //性别
	private String AGE;                                       //年龄
	private String EMAIL;                                     //电子邮箱
	private String MOBILEPHONE;                               //移动电话
	private String PHONE;                                     //联系电话
	private String NAME;                                      //真实姓名
	/**
	 * DEP_CODE and DEP_ID are stored and returned separately. Nothing links the two.
	 */
	private String DEP_CODE;                                  //提交人所属部门id
	private String DEP_ID;                                    //提交人所属区域id

	private String AREA_CODE;								  //公开云省市区code
	private String CATEGORY_CODE;							  //公开云code

	private String CONTENT;									  //内容
	private String TITLE;									  //标题

	private String FEEDBACK_CODE;							  //12345id
	private String INFO_ID;									  //来信id

	/**
	 * Stored as one string, and no separator or number format is imposed. Splitting it into two
	 * parts is left to whoever reads it.
	 */
	private String COORDINATE;								  //经纬度
	//业务衍生字段
	private String VIEW_FLAG;                                 //是否查看标识
	private String VIEW_DISPLAY;							  //标记来信是否可见	
	private String sorting_code;                                  //排序字段
	private String IS_ASSESS;                                  //是否评价
	private String IS_FEEDBACK;                                  //是否反馈
	private String FB_CONTENT;                                  //信件回复
	private String FB_DEP_NAME;                                  //回复单位
	private String FB_SUBMITE_TIME;                                  //回复时间

	/**
	 * Every accessor below follows the same pattern. The getter returns the stored reference, and
	 * the setter stores its argument as given, including null, with no trimming or checking.
	 * Sharing the reference is harmless because String is immutable.
	 */
	public String getINFO_ID() {
		return INFO_ID;
	}
	public void setINFO_ID(String iNFO_ID) {
		INFO_ID = iNFO_ID;
	}
	public String getFEEDBACK_CODE() {
		return FEEDBACK_CODE;
	}
	public void setFEEDBACK_CODE(String fEEDBACK_CODE) {
		FEEDBACK_CODE = fEEDBACK_CODE;
	}
	/**
	 * Content and title can be long free text. No length limit is enforced here, so any limit must
	 * be checked before calling the setter.
	 */
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public String getCATEGORY_CODE() {
		return CATEGORY_CODE;
	}
	public void setCATEGORY_CODE(String cATEGORY_CODE) {
		CATEGORY_CODE = cATEGORY_CODE;
	}
	public String getDEP_ID() {
		return DEP_ID;
	}
	public void setDEP_ID(String dEP_ID) {
		DEP_ID = dEP_ID;
	}
	public String getDEP_CODE() {
		return DEP_CODE;
	}
	public void setDEP_CODE(String dEP_CODE) {
		DEP_CODE = dEP_CODE;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getPHONE() {
		return PHONE;
	}
	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}
	public String getMOBILEPHONE() {
		return MOBILEPHONE;
	}
	public void setMOBILEPHONE(String mOBILEPHONE) {
		MOBILEPHONE = mOBILEPHONE;
	}
	public String getEMAIL() {
		return EMAIL;
	}
	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}
	public String getAGE() {
		return AGE;
	}
	public void setAGE(String aGE) {
		AGE = aGE;
	}
	public String getSEX() {
		return SEX;
	}
	public void setSEX(String sEX) {
		SEX = sEX;
	}
	public String getDEGREE() {
		return DEGREE;
	}
	public void setDEGREE(String dEGREE) {
		DEGREE = dEGREE;
	}
	public String getSUBMIT_TIME() {
		return SUBMIT_TIME;
	}
	public void setSUBMIT_TIME(String sUBMIT_TIME) {
		SUBMIT_TIME = sUBMIT_TIME;
	}
	public String getREPEAT_FLAG() {
		return REPEAT_FLAG;
	}
	public void setREPEAT_FLAG(String rEPEAT_FLAG) {
		REPEAT_FLAG = rEPEAT_FLAG;
	}
	/**
	 * Flag and status fields such as PERMISSION_FLAG hold whatever text is set. This class defines
	 * no allowed values, so comparisons must match exactly the strings callers store.
	 */
	public String getPERMISSION_FLAG() {
		return PERMISSION_FLAG;
	}
	public void setPERMISSION_FLAG(String pERMISSION_FLAG) {
		PERMISSION_FLAG = pERMISSION_FLAG;
	}
	public String getAFFIX() {
		return AFFIX;
	}
	public void setAFFIX(String aFFIX) {
		AFFIX = aFFIX;
	}
	public String getINFO_SOURCE() {
		return INFO_SOURCE;
	}
	public void setINFO_SOURCE(String iNFO_SOURCE) {
		INFO_SOURCE = iNFO_SOURCE;
	}
	public String getIMPORTANT_DEGREE() {
		return IMPORTANT_DEGREE;
	}
	public void setIMPORTANT_DEGREE(String iMPORTANT_DEGREE) {
		IMPORTANT_DEGREE = iMPORTANT_DEGREE;
	}
	public String getASSESS_DEGREE() {
		return ASSESS_DEGREE;
	}
	public void setASSESS_DEGREE(String aSSESS_DEGREE) {
		ASSESS_DEGREE = aSSESS_DEGREE;
	}
	public String getASSESS_MEMO() {
		return ASSESS_MEMO;
	}
	public void setASSESS_MEMO(String aSSESS_MEMO) {
		ASSESS_MEMO = aSSESS_MEMO;
	}
	public String getASSESS_TIME() {
		return ASSESS_TIME;
	}
	public void setASSESS_TIME(String aSSESS_TIME) {
		ASSESS_TIME = aSSESS_TIME;
	}
	public String getDISPOSAL_STATUS() {
		return DISPOSAL_STATUS;
	}
	public void setDISPOSAL_STATUS(String dISPOSAL_STATUS) {
		DISPOSAL_STATUS = dISPOSAL_STATUS;
	}
	public String getFINISH_STATUS() {
		return FINISH_STATUS;
	}
	public void setFINISH_STATUS(String fINISH_STATUS) {
		FINISH_STATUS = fINISH_STATUS;
	}
	public String getPUBLISH_FLAG() {
		return PUBLISH_FLAG;
	}
	public void setPUBLISH_FLAG(String pUBLISH_FLAG) {
		PUBLISH_FLAG = pUBLISH_FLAG;
	}
	public String getREPEAT_DISPOSAL() {
		return REPEAT_DISPOSAL;
	}
	public void setREPEAT_DISPOSAL(String rEPEAT_DISPOSAL) {
		REPEAT_DISPOSAL = rEPEAT_DISPOSAL;
	}
	public String getINVALID_TYPE() {
		return INVALID_TYPE;
	}
	public void setINVALID_TYPE(String iNVALID_TYPE) {
		INVALID_TYPE = iNVALID_TYPE;
	}
	/**
	 * CANCEL_NUM and COOPERTION_NUM are text like HIT_NUM. Converting to a number is the caller's
	 * job, and a null value must be handled before parsing.
	 */
	public String getCANCEL_NUM() {
		return CANCEL_NUM;
	}
	public void setCANCEL_NUM(String cANCEL_NUM) {
		CANCEL_NUM = cANCEL_NUM;
	}
	public String getCOOPERTION_NUM() {
		return COOPERTION_NUM;
	}
	public void setCOOPERTION_NUM(String cOOPERTION_NUM) {
		COOPERTION_NUM = cOOPERTION_NUM;
	}
	public String getCAUTION_STATUS() {
		return CAUTION_STATUS;
	}
	public void setCAUTION_STATUS(String cAUTION_STATUS) {
		CAUTION_STATUS = cAUTION_STATUS;
	}
	public String getRECEIVE_TIME() {
		return RECEIVE_TIME;
	}
	public void setRECEIVE_TIME(String rECEIVE_TIME) {
		RECEIVE_TIME = rECEIVE_TIME;
	}
	public String getFINISH_TIME() {
		return FINISH_TIME;
	}
	public void setFINISH_TIME(String fINISH_TIME) {
		FINISH_TIME = fINISH_TIME;
	}
	public String getFILTER_MEMO() {
		return FILTER_MEMO;
	}
	public void setFILTER_MEMO(String fILTER_MEMO) {
		FILTER_MEMO = fILTER_MEMO;
	}
	public String getFILENAME() {
		return FILENAME;
	}
	public void setFILENAME(String fILENAME) {
		FILENAME = fILENAME;
	}
	public String getERR_REASON() {
		return ERR_REASON;
	}
	public void setERR_REASON(String eRR_REASON) {
		ERR_REASON = eRR_REASON;
	}
	public String getRESOLUTION_DB() {
		return RESOLUTION_DB;
	}
	public void setRESOLUTION_DB(String rESOLUTION_DB) {
		RESOLUTION_DB = rESOLUTION_DB;
	}
	public String getPROBLEM_DB() {
		return PROBLEM_DB;
	}
	public void setPROBLEM_DB(String pROBLEM_DB) {
		PROBLEM_DB = pROBLEM_DB;
	}
	public String getREPLY_NUM() {
		return REPLY_NUM;
	}
	public void setREPLY_NUM(String rEPLY_NUM) {
		REPLY_NUM = rEPLY_NUM;
	}
	public String getHIT_NUM() {
		return HIT_NUM;
	}
	public void setHIT_NUM(String hIT_NUM) {
		HIT_NUM = hIT_NUM;
	}
	public String getCATEGORY_CODE1() {
		return CATEGORY_CODE1;
	}
	public void setCATEGORY_CODE1(String cATEGORY_CODE1) {
		CATEGORY_CODE1 = cATEGORY_CODE1;
	}
	public String getAREA_ID() {
		return AREA_ID;
	}
	public void setAREA_ID(String aREA_ID) {
		AREA_ID = aREA_ID;
	}
	public String getAREA_NAME() {
		return AREA_NAME;
	}
	public void setAREA_NAME(String aREA_NAME) {
		AREA_NAME = aREA_NAME;
	}
	public String getNOTE_INFORM() {
		return NOTE_INFORM;
	}
	public void setNOTE_INFORM(String nOTE_INFORM) {
		NOTE_INFORM = nOTE_INFORM;
	}
	public String getMOBILE_TEL() {
		return MOBILE_TEL;
	}
	public void setMOBILE_TEL(String mOBILE_TEL) {
		MOBILE_TEL = mOBILE_TEL;
	}
	public String getEXTENDS_DAYS() {
		return EXTENDS_DAYS;
	}
	public void setEXTENDS_DAYS(String eXTENDS_DAYS) {
		EXTENDS_DAYS = eXTENDS_DAYS;
	}
	/**
	 * ASSESS_96105 and TIME_96105 are set and read independently of ASSESS_DEGREE and ASSESS_TIME.
	 * Filling one pair leaves the other null.
	 */
	public String getASSESS_96105() {
		return ASSESS_96105;
	}
	public void setASSESS_96105(String aSSESS_96105) {
		ASSESS_96105 = aSSESS_96105;
	}
	public String getTIME_96105() {
		return TIME_96105;
	}
	public void setTIME_96105(String tIME_96105) {
		TIME_96105 = tIME_96105;
	}
	public String getVIEW_FLAG() {
		return VIEW_FLAG;
	}
	public void setVIEW_FLAG(String vIEW_FLAG) {
		VIEW_FLAG = vIEW_FLAG;
	}
	public String getVIEW_DISPLAY() {
		return VIEW_DISPLAY;
	}
	public void setVIEW_DISPLAY(String vIEW_DISPLAY) {
		VIEW_DISPLAY = vIEW_DISPLAY;
	}
	/**
	 * Standard bean introspection derives the property name sorting_code from this getter, which
	 * matches the field. The upper-case properties also keep their exact spelling.
	 */
	public String getSorting_code() {
		return sorting_code;
	}
	public void setSorting_code(String sorting_code) {
		// The parameter has the same name as the field, so this. is required here. Without it the
		// parameter would be assigned to itself and the field would stay null. The other setters
		// avoid this because their parameter names differ in case.
		this.sorting_code = sorting_code;
	}
	public String getCOORDINATE() {
		return COORDINATE;
	}
	public void setCOORDINATE(String cOORDINATE) {
		COORDINATE = cOORDINATE;
	}
	public String getAREA_CODE() {
		return AREA_CODE;
	}
	public void setAREA_CODE(String aREA_CODE) {
		AREA_CODE = aREA_CODE;
	}
	/**
	 * IS_ASSESS and IS_FEEDBACK are strings rather than booleans, so their getters use the get
	 * prefix. Any true/false meaning depends on the text callers store.
	 */
	public String getIS_ASSESS() {
		return IS_ASSESS;
	}
	public void setIS_ASSESS(String iS_ASSESS) {
		IS_ASSESS = iS_ASSESS;
	}
	public String getIS_FEEDBACK() {
		return IS_FEEDBACK;
	}
	public void setIS_FEEDBACK(String iS_FEEDBACK) {
		IS_FEEDBACK = iS_FEEDBACK;
	}
	public String getFB_CONTENT() {
		return FB_CONTENT;
	}
	public void setFB_CONTENT(String fB_CONTENT) {
		FB_CONTENT = fB_CONTENT;
	}
	public String getFB_DEP_NAME() {
		return FB_DEP_NAME;
	}
	public void setFB_DEP_NAME(String fB_DEP_NAME) {
		FB_DEP_NAME = fB_DEP_NAME;
	}
	public String getFB_SUBMITE_TIME() {
		return FB_SUBMITE_TIME;
	}
	public void setFB_SUBMITE_TIME(String fB_SUBMITE_TIME) {
		FB_SUBMITE_TIME = fB_SUBMITE_TIME;
	}
	/**
	 * This method is static, so standard bean introspection does not treat it as a property. It
	 * only returns the fixed serialization id, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
