/*
 * Carries one student order as Gson binds it from JSON. Fields with @SerializedName read the named
 * key. The others, such as id, price, placeid and begintime, read the key equal to the field name,
 * so renaming one of them changes which JSON value it receives. The nested enums turn numeric
 * string codes into constants that carry Chinese labels.
 */
package com.xw.dsp.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.enums.AppointType;
import com.xw.dsp.enums.ChargeMode;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.io.Serializable;

/**
 * 学员订单信息
 * 
 */
public class StudentOrder implements Serializable {

	public String id;

	@SerializedName("subjectpart")
	public Subject subjectPart;
	
	public SubSubject subjects;

	@SerializedName("orderstatus")
	public OrderStatus orderStatus;

	public int orderamount; // 点数

	public long placeid;

	@SerializedName("placename")
	public String placeName;

	@SerializedName("coachname")
	public String coachName;

	@SerializedName("mobile")
	public String coachMobile;

	public double price;// 金额

	@SerializedName("classmode")
	public AppointType classMode;

	@SerializedName("chargemode")
	public ChargeMode chargeMode;

	@SerializedName("traintype")
	public LicenseType trainType;

	public String endtime;
	
	public String begintime;
	
	public long coachid;
	
	public long courseid;
	
	public long classid;
	
	@SerializedName("coursename")
	public String courseName;
	
	public long trainday;
	
	/**
	 * 科目二子项类型
	 */
	public enum SubSubject{
		/**
		 * Codes 1 to 5 select the five sub-items, and text holds the label passed to each
		 * constant.
		 */
		@SerializedName("1")
		ReverseParking("倒车入库"),
		@SerializedName("2")
		ParallelParking("侧方停车"),
		@SerializedName("3")
		RampStopAndStart("坡道定点停车和起步"),
		@SerializedName("4")
		RightAngledTurn("直角转弯"),
		@SerializedName("5")
		CurveTravel("曲线行驶");
		
		public String text;
		
		SubSubject(String name){
			this.text = name;
		}
	}

	/**
	 * Each constant carries two labels: jdText in the 阶段 form and kmText in the 科目 form. For
	 * example, code "2" gives COURSE2, whose labels are 阶段二 and 科目二. The trailing comma before the
	 * semicolon is legal and adds no constant.
	 */
	public enum Subject {
		@SerializedName("1")
		COURSE1("阶段一", "科目一"), @SerializedName("2")
		COURSE2("阶段二", "科目二"), @SerializedName("3")
		COURSE3("阶段三", "科目三"), @SerializedName("4")
		COURSE4("阶段四", "科目四"),;

		
		public String jdText;
		public String kmText;

		Subject(String name, String kmname) {
			this.jdText = name;
			this.kmText = kmname;
		}

		public String getJdText() {
			return jdText;
		}

		public String getKmText() {
			return kmText;
		}
	}

	/**
	 * Codes "1" to "14" map to these states in declaration order, and text holds each state's
	 * label.
	 */
	public enum OrderStatus {
		@SerializedName("1")
		WaitForPay("待支付"),

		@SerializedName("2")
		Payed("已支付"),

		@SerializedName("3")
		Paying("支付中"),

		@SerializedName("4")
		PayCanceled("支付取消"),

		@SerializedName("5")
		PayFailed("支付失败"),

		@SerializedName("6")
		TimeOut("支付超时"),

		@SerializedName("7")
		Refunding("退款中"),

		@SerializedName("8")
		RefundSuccess("退款成功"),

		@SerializedName("9")
		RefundFailed("退款失败"),

		@SerializedName("10")
		CancelByOperator("运营方取消"),

		@SerializedName("11")
		CancelByStudent("学员取消"),

		@SerializedName("12")
		Training("培训中"),

		@SerializedName("13")
		Expired("已过期"),

		@SerializedName("14")
		Finished("已完成");

		public String text;

		OrderStatus(String text) {
			this.text = text;
		}
	}
}
