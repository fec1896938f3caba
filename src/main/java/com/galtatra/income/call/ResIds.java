package com.galtatra.income.call;

/**
 * View ids looked up through findViewCached in the activities. Each value must equal the id of the
 * view in the built layout resources. If one does not match, findViewById returns null and the
 * cast or call on the result fails at runtime.
 */
public final class ResIds {
	/**
	 * Ids used by CallerInfoActivity for its contact buttons and input fields.
	 */
	public static final int btnPickContact = 0x7f0801ea;
	public static final int btnRandomContact = 0x7f0801f1;
	public static final int etCity = 0x7f0800d0;
	public static final int etName = 0x7f0800d1;
	public static final int etNumber = 0x7f0800d2;
	/**
	 * Container the banner ad is placed into.
	 */
	public static final int layoutAd = 0x7f08005b;
	public static final int resA = 0x7f08010d;
	public static final int resA0 = 0x7f0801e0;
	public static final int resA1 = 0x7f0802ea;
	public static final int resB = 0x7f08010e;
	public static final int resB0 = 0x7f0801e2;
	public static final int resB1 = 0x7f0802ef;
	public static final int resC = 0x7f08010f;
	public static final int resC0 = 0x7f0801e5;
	public static final int resC1 = 0x7f0802f0;
	public static final int resD = 0x7f080110;
	public static final int resD0 = 0x7f0801e6;
	public static final int resD1 = 0x7f0802f1;
	public static final int resE = 0x7f080118;
	public static final int resE0 = 0x7f0801e7;
	public static final int resE1 = 0x7f08030c;
	public static final int resF = 0x7f08011a;
	public static final int resF0 = 0x7f0801e8;
	public static final int resF1 = 0x7f08030d;
	public static final int resG = 0x7f08011c;
	public static final int resG0 = 0x7f0801e9;
	public static final int resG1 = 0x7f08030e;
	public static final int resH = 0x7f08011d;
	public static final int resI = 0x7f08011e;
	public static final int resI0 = 0x7f0801eb;
	public static final int resJ = 0x7f08011f;
	public static final int resJ0 = 0x7f0801ec;
	public static final int resK = 0x7f080121;
	public static final int resK0 = 0x7f0801ed;
	public static final int resL = 0x7f080122;
	public static final int resL0 = 0x7f0801ee;
	public static final int resM = 0x7f080126;
	public static final int resM0 = 0x7f0801f0;
	public static final int resN = 0x7f080128;
	public static final int resO = 0x7f080129;
	public static final int resO0 = 0x7f0801f2;
	public static final int resP = 0x7f08012a;
	public static final int resP0 = 0x7f0801f3;
	public static final int resQ = 0x7f08012b;
	public static final int resQ0 = 0x7f0801f4;
	public static final int resR = 0x7f08012d;
	public static final int resR0 = 0x7f0801f5;
	public static final int resS = 0x7f08012e;
	public static final int resS0 = 0x7f0801f6;
	public static final int resT = 0x7f080132;
	public static final int resT0 = 0x7f0801f7;
	public static final int resU = 0x7f080133;
	public static final int resU0 = 0x7f0801fd;
	public static final int resV = 0x7f080134;
	public static final int resV0 = 0x7f08021c;
	public static final int resW = 0x7f080135;
	public static final int resW0 = 0x7f08021d;
	public static final int resX = 0x7f080136;
	public static final int resX0 = 0x7f08021e;
	public static final int resY = 0x7f080137;
	public static final int resY0 = 0x7f08021f;
	public static final int resZ = 0x7f080141;
	public static final int resZ0 = 0x7f080220;
	public static final int resLowerA = 0x7f080048;
	public static final int resLowerA0 = 0x7f080148;
	public static final int resLowerA1 = 0x7f080221;
	public static final int resLowerB = 0x7f080049;
	public static final int resLowerB0 = 0x7f08014a;
	public static final int resLowerB1 = 0x7f080222;
	public static final int resLowerC = 0x7f08004a;
	public static final int resLowerC0 = 0x7f08014b;
	public static final int resLowerC1 = 0x7f080223;
	public static final int resLowerD = 0x7f08005a;
	public static final int resLowerD0 = 0x7f08014c;
	public static final int resLowerD1 = 0x7f080224;
	public static final int resLowerE0 = 0x7f08014d;
	public static final int resLowerE1 = 0x7f080225;
	public static final int resLowerF = 0x7f08006e;
	public static final int resLowerF0 = 0x7f08014e;
	public static final int resLowerG = 0x7f080078;
	public static final int resLowerG0 = 0x7f08014f;
	public static final int resLowerG1 = 0x7f08026f;
	public static final int resLowerH = 0x7f080081;
	public static final int resLowerH0 = 0x7f080157;
	public static final int resLowerI = 0x7f08008d;
	public static final int resLowerI0 = 0x7f080158;
	public static final int resLowerJ = 0x7f080090;
	public static final int resLowerJ0 = 0x7f080159;
	public static final int resLowerJ1 = 0x7f0802bc;
	public static final int resLowerK = 0x7f080093;
	public static final int resLowerK0 = 0x7f0801ab;
	public static final int resLowerK1 = 0x7f0802be;
	public static final int resLowerL = 0x7f0800a2;
	public static final int resLowerL0 = 0x7f0801ac;
	public static final int resLowerM = 0x7f0800a3;
	public static final int resLowerM0 = 0x7f0801ad;
	public static final int resLowerM1 = 0x7f0802c7;
	public static final int resLowerN = 0x7f0800a4;
	public static final int resLowerN0 = 0x7f0801b5;
	public static final int resLowerN1 = 0x7f0802c8;
	public static final int resLowerO = 0x7f0800a5;
	public static final int resLowerO0 = 0x7f0801c0;
	public static final int resLowerO1 = 0x7f0802c9;
	public static final int resLowerP = 0x7f0800cf;
	public static final int resLowerP0 = 0x7f0801c1;
	public static final int resLowerP1 = 0x7f0802cc;
	public static final int resLowerQ0 = 0x7f0801c2;
	public static final int resLowerR0 = 0x7f0801c3;
	public static final int resLowerR1 = 0x7f0802d0;
	public static final int resLowerS0 = 0x7f0801c7;
	public static final int resLowerS1 = 0x7f0802d8;
	public static final int resLowerT = 0x7f0800d3;
	public static final int resLowerT0 = 0x7f0801cd;
	public static final int resLowerT1 = 0x7f0802da;
	public static final int resLowerU = 0x7f0800d4;
	public static final int resLowerU0 = 0x7f0801ce;
	public static final int resLowerU1 = 0x7f0802db;
	public static final int resLowerV = 0x7f0800d5;
	public static final int resLowerV0 = 0x7f0801cf;
	public static final int resLowerV1 = 0x7f0802e4;
	public static final int resLowerW = 0x7f0800da;
	public static final int resLowerW0 = 0x7f0801d3;
	public static final int resLowerW1 = 0x7f0802e5;
	public static final int resLowerX = 0x7f0800e1;
	public static final int resLowerX0 = 0x7f0801d5;
	public static final int resLowerX1 = 0x7f0802e6;
	public static final int resLowerY = 0x7f08010b;
	public static final int resLowerY0 = 0x7f0801de;
	public static final int resLowerY1 = 0x7f0802e7;
	public static final int resLowerZ = 0x7f08010c;
	public static final int resLowerZ0 = 0x7f0801df;
	public static final int resLowerZ1 = 0x7f0802e9;
	/**
	 * Top bar shared by the activities. Its title, back button and right button are set up in
	 * init.
	 */
	public static final int topBar = 0x7f080299;
	public static final int tvAppVersion = 0x7f0802ba;
	public static final int tvCustomerService = 0x7f0802bf;
	public static final int tvServiceDes = 0x7f0802cf;
	public static final int tvFeedback = 0x7f08026a;
}
