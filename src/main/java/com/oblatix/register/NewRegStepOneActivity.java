package com.oblatix.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.accountmgt.AreaSelectActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videogo.common.HikAsyncTask;
import com.videogo.constant.UrlManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LocalInfo;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NewRegStepOneActivity extends RootActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener {

    private String allCountries = "[{\"androidName\":\"AD\",\"id\":101,\"name\":\"Andorra\",\"telephoneCode\":\"376\"},"
            + "{\"androidName\":\"AT\",\"id\":102,\"name\":\"Austria\",\"telephoneCode\":\"43\"},"
            + "{\"androidName\":\"AL\",\"id\":103,\"name\":\"Albania\",\"telephoneCode\":\"355\"},"
            + "{\"id\":200,\"name\":\"Asia\",\"telephoneCode\":\"0\"},"
            + "{\"androidName\":\"AF\",\"id\":201,\"name\":\"Afghanistan\",\"telephoneCode\":\"93\"},"
            + "{\"androidName\":\"AZ\",\"id\":204,\"name\":\"Azerbaijan\",\"telephoneCode\":\"994\"},"
            + "{\"androidName\":\"AM\",\"id\":239,\"name\":\"Armenia\",\"telephoneCode\":\"374\"},"
            + "{\"id\":249,\"name\":\"Asia Other\",\"telephoneCode\":\"0\"},"
            + "{\"androidName\":\"AR\",\"id\":301,\"name\":\"Argentina\",\"telephoneCode\":\"54\"},"
            + "{\"androidName\":\"SZ\",\"id\":302,\"name\":\"Antigua and Barbuda\",\"telephoneCode\":\"268\"},"
            + "{\"androidName\":\"DZ\",\"id\":401,\"name\":\"Algeria\",\"telephoneCode\":\"213\"},"
            + "{\"androidName\":\"AO\",\"id\":404,\"name\":\"Angola\",\"telephoneCode\":\"244\"},"
            + "{\"id\":452,\"name\":\"Africa Other\",\"telephoneCode\":\"0\"},"
            + "{\"androidName\":\"AU\",\"id\":501,\"name\":\"Australia\",\"telephoneCode\":\"61\"},"
            + "{\"androidName\":\"BY\",\"id\":107,\"name\":\"Belarus\",\"telephoneCode\":\"375\"},"
            + "{\"androidName\":\"BG\",\"id\":108,\"name\":\"Bulgaria\",\"telephoneCode\":\"359\"},"
            + "{\"androidName\":\"BA\",\"id\":110,\"name\":\"Bosnia and Herzegovina\",\"telephoneCode\":\"387\"},"
            + "{\"androidName\":\"BE\",\"id\":111,\"name\":\"Belgium\",\"telephoneCode\":\"32\"},"
            + "{\"androidName\":\"BH\",\"id\":207,\"name\":\"Bahrain\",\"telephoneCode\":\"973\"},"
            + "{\"androidName\":\"BT\",\"id\":208,\"name\":\"Bhutan\",\"telephoneCode\":\"975\"},"
            + "{\"androidName\":\"BD\",\"id\":224,\"name\":\"Bangladesh\",\"telephoneCode\":\"880\"},"
            + "{\"id\":235,\"name\":\"Brunei\",\"telephoneCode\":\"6731\"},"
            + "{\"androidName\":\"SZ\",\"id\":303,\"name\":\"Barbados\",\"telephoneCode\":\"268\"},"
            + "{\"androidName\":\"BO\",\"id\":304,\"name\":\"Bolivia\",\"telephoneCode\":\"591\"},"
            + "{\"androidName\":\"BR\",\"id\":305,\"name\":\"Brazil\",\"telephoneCode\":\"55\"},"
            + "{\"androidName\":\"CG\",\"id\":323,\"name\":\"Bahamas\",\"telephoneCode\":\"242\"},"
            + "{\"androidName\":\"BJ\",\"id\":405,\"name\":\"Benin\",\"telephoneCode\":\"229\"},"
            + "{\"androidName\":\"BW\",\"id\":406,\"name\":\"Botswana\",\"telephoneCode\":\"267\"},"
            + "{\"androidName\":\"BF\",\"id\":407,\"name\":\"Burkina Faso\",\"telephoneCode\":\"226\"},"
            + "{\"androidName\":\"BI\",\"id\":408,\"name\":\"Burundi\",\"telephoneCode\":\"257\"},"
            + "{\"androidName\":\"CZ\",\"id\":118,\"name\":\"Czech Republic\",\"telephoneCode\":\"420\"},"
            + "{\"androidName\":\"HR\",\"id\":119,\"name\":\"Croatia\",\"telephoneCode\":\"385\"},"
            + "{\"androidName\":\"KH\",\"id\":216,\"name\":\"Cambodia\",\"telephoneCode\":\"855\"},"
            + "{\"androidName\":\"CY\",\"id\":228,\"name\":\"Cyprus\",\"telephoneCode\":\"357\"},"
            + "{\"androidName\":\"CN\",\"id\":248,\"name\":\"China\",\"telephoneCode\":\"86\"},"
            + "{\"androidName\":\"CO\",\"id\":309,\"name\":\"Colombia\",\"telephoneCode\":\"57\"},"
            + "{\"androidName\":\"US\",\"id\":312,\"name\":\"Canada\",\"telephoneCode\":\"1\"},"
            + "{\"androidName\":\"CL\",\"id\":322,\"name\":\"Chile\",\"telephoneCode\":\"56\"},"
            + "{\"androidName\":\"CG\",\"id\":414,\"name\":\"Congo(Brazzaville)\",\"telephoneCode\":\"242\"},"
            + "{\"androidName\":\"CD\",\"id\":415,\"name\":\"Congo(Kinshasa)\",\"telephoneCode\":\"243\"},"
            + "{\"androidName\":\"CM\",\"id\":422,\"name\":\"Cameroon\",\"telephoneCode\":\"237\"},"
            + "{\"androidName\":\"KM\",\"id\":423,\"name\":\"Comoros\",\"telephoneCode\":\"269\"},"
            + "{\"androidName\":\"CI\",\"id\":424,\"name\":\"C\u00f4te d\\u0027Ivoire\",\"telephoneCode\":\"225\"},"
            + "{\"androidName\":\"TD\",\"id\":450,\"name\":\"Chad\",\"telephoneCode\":\"235\"},"
            + "{\"androidName\":\"CF\",\"id\":451,\"name\":\"Central African Republic\",\"telephoneCode\":\"236\"},"
            + "{\"androidName\":\"CK\",\"id\":504,\"name\":\"Cook Islands\",\"telephoneCode\":\"682\"},"
            + "{\"androidName\":\"DK\",\"id\":113,\"name\":\"Denmark\",\"telephoneCode\":\"45\"},"
            + "{\"id\":306,\"name\":\"Dominica\",\"telephoneCode\":\"767\"},"
            + "{\"androidName\":\"DJ\",\"id\":416,\"name\":\"Djibouti\",\"telephoneCode\":\"253\"},"
            + "{\"androidName\":\"EE\",\"id\":105,\"name\":\"Estonia\",\"telephoneCode\":\"372\"},"
            + "{\"id\":143,\"name\":\"Europe Other\",\"telephoneCode\":\"0\"},"
            + "{\"androidName\":\"EC\",\"id\":307,\"name\":\"Ecuador\",\"telephoneCode\":\"593\"},"
            + "{\"androidName\":\"EG\",\"id\":402,\"name\":\"Egypt\",\"telephoneCode\":\"20\"},"
            + "{\"androidName\":\"ET\",\"id\":403,\"name\":\"Ethiopia\",\"telephoneCode\":\"251\"},"
            + "{\"androidName\":\"GQ\",\"id\":409,\"name\":\"Equatorial Guinea\",\"telephoneCode\":\"240\"},"
            + "{\"androidName\":\"ER\",\"id\":411,\"name\":\"Eritrea\",\"telephoneCode\":\"291\"},"
            + "{\"id\":601,\"name\":\"EUTest\",\"telephoneCode\":\"0\"},"
            + "{\"androidName\":\"FR\",\"id\":115,\"name\":\"France\",\"telephoneCode\":\"33\"},"
            + "{\"androidName\":\"FI\",\"id\":116,\"name\":\"Finland\",\"telephoneCode\":\"358\"},"
            + "{\"androidName\":\"FJ\",\"id\":503,\"name\":\"Fiji\",\"telephoneCode\":\"679\"},"
            + "{\"androidName\":\"PF\",\"id\":514,\"name\":\"French Polynesia\",\"telephoneCode\":\"689\"},"
            + "{\"androidName\":\"DE\",\"id\":112,\"name\":\"Germany\",\"telephoneCode\":\"49\"},"
            + "{\"androidName\":\"GR\",\"id\":139,\"name\":\"Greece\",\"telephoneCode\":\"30\"},"
            + "{\"androidName\":\"GE\",\"id\":212,\"name\":\"Georgia\",\"telephoneCode\":\"995\"},"
            + "{\"id\":310,\"name\":\"Grenada\",\"telephoneCode\":\"473\"},"
            + "{\"androidName\":\"GY\",\"id\":311,\"name\":\"Guyana\",\"telephoneCode\":\"592\"},"
            + "{\"androidName\":\"GM\",\"id\":413,\"name\":\"Gambia\",\"telephoneCode\":\"220\"},"
            + "{\"androidName\":\"GN\",\"id\":417,\"name\":\"Guinea\",\"telephoneCode\":\"224\"},"
            + "{\"androidName\":\"GW\",\"id\":418,\"name\":\"Guinea-Bissau\",\"telephoneCode\":\"245\"},"
            + "{\"androidName\":\"GA\",\"id\":419,\"name\":\"Gabon\",\"telephoneCode\":\"241\"},"
            + "{\"androidName\":\"GH\",\"id\":420,\"name\":\"Ghana\",\"telephoneCode\":\"233\"},"
            + "{\"androidName\":\"NL\",\"id\":117,\"name\":\"Holland\",\"telephoneCode\":\"31\"},"
            + "{\"androidName\":\"HU\",\"id\":140,\"name\":\"Hungary\",\"telephoneCode\":\"36\"},"
            + "{\"androidName\":\"HK\",\"id\":251,\"name\":\"Hong Kong\",\"telephoneCode\":\"852\"},"
            + "{\"androidName\":\"IE\",\"id\":104,\"name\":\"Ireland\",\"telephoneCode\":\"353\"},"
            + "{\"id\":106,\"name\":\"Iceland\",\"telephoneCode\":\"354\"},"
            + "{\"androidName\":\"IT\",\"id\":141,\"name\":\"Italy\",\"telephoneCode\":\"39\"},"
            + "{\"androidName\":\"IR\",\"id\":241,\"name\":\"Iran\",\"telephoneCode\":\"98\"},"
            + "{\"androidName\":\"IQ\",\"id\":242,\"name\":\"Iraq\",\"telephoneCode\":\"964\"},"
            + "{\"androidName\":\"IL\",\"id\":243,\"name\":\"Israel\",\"telephoneCode\":\"972\"},"
            + "{\"androidName\":\"IN\",\"id\":244,\"name\":\"India\",\"telephoneCode\":\"91\"},"
            + "{\"androidName\":\"ID\",\"id\":245,\"name\":\"Indonesia\",\"telephoneCode\":\"62\"},"
            + "{\"androidName\":\"JP\",\"id\":227,\"name\":\"Japan\",\"telephoneCode\":\"81\"},"
            + "{\"androidName\":\"JO\",\"id\":246,\"name\":\"Jordan\",\"telephoneCode\":\"962\"},"
            + "{\"id\":321,\"name\":\"Jamaica\",\"telephoneCode\":\"876\"},"
            + "{\"androidName\":\"RU\",\"id\":213,\"name\":\"Kazakhstan\",\"telephoneCode\":\"7\"},"
            + "{\"androidName\":\"KG\",\"id\":215,\"name\":\"Kirgizstan\",\"telephoneCode\":\"996\"},"
            + "{\"androidName\":\"KW\",\"id\":218,\"name\":\"Kuwait\",\"telephoneCode\":\"965\"},"
            + "{\"androidName\":\"KE\",\"id\":425,\"name\":\"Kenya\",\"telephoneCode\":\"254\"},"
            + "{\"androidName\":\"KI\",\"id\":515,\"name\":\"Kiribati\",\"telephoneCode\":\"686\"},"
            + "{\"androidName\":\"LV\",\"id\":120,\"name\":\"Latvia\",\"telephoneCode\":\"371\"},"
            + "{\"androidName\":\"LT\",\"id\":121,\"name\":\"Lithuania\",\"telephoneCode\":\"370\"},"
            + "{\"androidName\":\"LI\",\"id\":122,\"name\":\"Liechtenstein\",\"telephoneCode\":\"423\"},"
            + "{\"androidName\":\"LU\",\"id\":126,\"name\":\"Luxembourg\",\"telephoneCode\":\"352\"},"
            + "{\"androidName\":\"LA\",\"id\":219,\"name\":\"Lao\",\"telephoneCode\":\"856\"},"
            + "{\"androidName\":\"LB\",\"id\":220,\"name\":\"Lebanon\",\"telephoneCode\":\"961\"},"
            + "{\"androidName\":\"LS\",\"id\":426,\"name\":\"Lesotho\",\"telephoneCode\":\"266\"},"
            + "{\"androidName\":\"LR\",\"id\":427,\"name\":\"Liberia\",\"telephoneCode\":\"231\"},"
            + "{\"androidName\":\"LY\",\"id\":428,\"name\":\"Libya\",\"telephoneCode\":\"218\"},"
            + "{\"androidName\":\"MK\",\"id\":124,\"name\":\"Macedonia\",\"telephoneCode\":\"389\"},"
            + "{\"androidName\":\"MT\",\"id\":125,\"name\":\"Malta\",\"telephoneCode\":\"356\"},"
            + "{\"androidName\":\"MC\",\"id\":127,\"name\":\"Monaco\",\"telephoneCode\":\"377\"},"
            + "{\"androidName\":\"MD\",\"id\":128,\"name\":\"Moldova\",\"telephoneCode\":\"373\"},"
            + "{\"androidName\":\"ME\",\"id\":145,\"name\":\"Montenegro\",\"telephoneCode\":\"382\"},"
            + "{\"androidName\":\"MV\",\"id\":221,\"name\":\"Maldives\",\"telephoneCode\":\"960\"},"
            + "{\"androidName\":\"MY\",\"id\":222,\"name\":\"Malaysia\",\"telephoneCode\":\"60\"},"
            + "{\"androidName\":\"MN\",\"id\":223,\"name\":\"Mongolia\",\"telephoneCode\":\"976\"},"
            + "{\"androidName\":\"MM\",\"id\":225,\"name\":\"Myanmar, Burma\",\"telephoneCode\":\"95\"},"
            + "{\"androidName\":\"MO\",\"id\":252,\"name\":\"Macao\",\"telephoneCode\":\"853\"},"
            + "{\"androidName\":\"MX\",\"id\":315,\"name\":\"Mexico\",\"telephoneCode\":\"52\"},"
            + "{\"androidName\":\"MG\",\"id\":430,\"name\":\"Madagascar\",\"telephoneCode\":\"261\"},"
            + "{\"androidName\":\"ML\",\"id\":431,\"name\":\"Mali\",\"telephoneCode\":\"223\"},"
            + "{\"androidName\":\"MU\",\"id\":432,\"name\":\"Mauritius\",\"telephoneCode\":\"230\"},"
            + "{\"androidName\":\"MR\",\"id\":433,\"name\":\"Mauritania\",\"telephoneCode\":\"222\"},"
            + "{\"androidName\":\"MA\",\"id\":434,\"name\":\"Morocco\",\"telephoneCode\":\"212\"},"
            + "{\"androidName\":\"MZ\",\"id\":435,\"name\":\"Mozambique\",\"telephoneCode\":\"258\"},"
            + "{\"androidName\":\"MW\",\"id\":453,\"name\":\"Malawi\",\"telephoneCode\":\"265\"},"
            + "{\"androidName\":\"FM\",\"id\":506,\"name\":\"Micronesia\",\"telephoneCode\":\"691\"},"
            + "{\"androidName\":\"MH\",\"id\":516,\"name\":\"Marshall Islands\",\"telephoneCode\":\"692\"},"
            + "{\"androidName\":\"NO\",\"id\":129,\"name\":\"Norway\",\"telephoneCode\":\"47\"},"
            + "{\"androidName\":\"KP\",\"id\":209,\"name\":\"North Korea\",\"telephoneCode\":\"850\"},"
            + "{\"androidName\":\"NP\",\"id\":226,\"name\":\"Nepal\",\"telephoneCode\":\"977\"},"
            + "{\"id\":325,\"name\":\"North America Other\",\"telephoneCode\":\"0\"},"
            + "{\"androidName\":\"NA\",\"id\":436,\"name\":\"Namibia\",\"telephoneCode\":\"264\"},"
            + "{\"androidName\":\"NE\",\"id\":438,\"name\":\"Niger\",\"telephoneCode\":\"227\"},"
            + "{\"androidName\":\"NG\",\"id\":439,\"name\":\"Nigeria\",\"telephoneCode\":\"234\"},"
            + "{\"androidName\":\"NR\",\"id\":507,\"name\":\"Nauru\",\"telephoneCode\":\"674\"},"
            + "{\"androidName\":\"NZ\",\"id\":510,\"name\":\"New Zealand\",\"telephoneCode\":\"64\"},"
            + "{\"androidName\":\"NC\",\"id\":517,\"name\":\"New CaledoniaAndorra\",\"telephoneCode\":\"687\"},"
            + "{\"androidName\":\"OM\",\"id\":203,\"name\":\"Oman\",\"telephoneCode\":\"968\"},"
            + "{\"id\":511,\"name\":\"Oceania Other\",\"telephoneCode\":\"0\"},"
            + "{\"androidName\":\"PL\",\"id\":109,\"name\":\"Poland\",\"telephoneCode\":\"48\"},"
            + "{\"androidName\":\"PT\",\"id\":131,\"name\":\"Portugal\",\"telephoneCode\":\"351\"},"
            + "{\"androidName\":\"PK\",\"id\":205,\"name\":\"Pakistan\",\"telephoneCode\":\"92\"},"
            + "{\"id\":206,\"name\":\"Palestine\",\"telephoneCode\":\"970\"},"
            + "{\"androidName\":\"PH\",\"id\":211,\"name\":\"Philippines\",\"telephoneCode\":\"63\"},"
            + "{\"androidName\":\"PE\",\"id\":313,\"name\":\"Peru\",\"telephoneCode\":\"51\"},"
            + "{\"androidName\":\"PG\",\"id\":502,\"name\":\"Papua New Guinea\",\"telephoneCode\":\"675\"},"
            + "{\"androidName\":\"PW\",\"id\":518,\"name\":\"Palau\",\"telephoneCode\":\"680\"},"
            + "{\"androidName\":\"QA\",\"id\":217,\"name\":\"Qatar\",\"telephoneCode\":\"974\"},"
            + "{\"androidName\":\"RU\",\"id\":114,\"name\":\"Russia\",\"telephoneCode\":\"7\"},"
            + "{\"androidName\":\"RO\",\"id\":123,\"name\":\"Romania\",\"telephoneCode\":\"40\"},"
            + "{\"androidName\":\"RW\",\"id\":429,\"name\":\"Rwanda\",\"telephoneCode\":\"250\"},"
            + "{\"androidName\":\"RS\",\"id\":130,\"name\":\"Serbia\",\"telephoneCode\":\"381\"},"
            + "{\"androidName\":\"SE\",\"id\":132,\"name\":\"Sweden\",\"telephoneCode\":\"46\"},"
            + "{\"androidName\":\"CH\",\"id\":133,\"name\":\"Switzerland\",\"telephoneCode\":\"41\"},"
            + "{\"androidName\":\"SK\",\"id\":134,\"name\":\"Slovakia\",\"telephoneCode\":\"421\"},"
            + "{\"androidName\":\"SI\",\"id\":135,\"name\":\"Slovenia\",\"telephoneCode\":\"386\"},"
            + "{\"androidName\":\"SM\",\"id\":136,\"name\":\"San marino\",\"telephoneCode\":\"378\"},"
            + "{\"androidName\":\"ES\",\"id\":138,\"name\":\"Spain\",\"telephoneCode\":\"34\"},"
            + "{\"androidName\":\"KR\",\"id\":214,\"name\":\"South Korea\",\"telephoneCode\":\"82\"},"
            + "{\"androidName\":\"SA\",\"id\":229,\"name\":\"Saudi Arabia\",\"telephoneCode\":\"966\"},"
            + "{\"androidName\":\"LK\",\"id\":230,\"name\":\"Srilanka\",\"telephoneCode\":\"94\"},"
            + "{\"androidName\":\"SG\",\"id\":237,\"name\":\"Singapore\",\"telephoneCode\":\"65\"},"
            + "{\"androidName\":\"SY\",\"id\":238,\"name\":\"Syria\",\"telephoneCode\":\"963\"},"
            + "{\"androidName\":\"SR\",\"id\":316,\"name\":\"Surinam\",\"telephoneCode\":\"597\"},"
            + "{\"id\":317,\"name\":\"Saint-Lucia\",\"telephoneCode\":\"1758\"},"
            + "{\"id\":324,\"name\":\"South America Other\",\"telephoneCode\":\"0\"},"
            + "{\"androidName\":\"ZA\",\"id\":437,\"name\":\"South Africa\",\"telephoneCode\":\"27\"},"
            + "{\"androidName\":\"SL\",\"id\":440,\"name\":\"Sierra Leone\",\"telephoneCode\":\"232\"},"
            + "{\"androidName\":\"SN\",\"id\":441,\"name\":\"Senegal\",\"telephoneCode\":\"221\"},"
            + "{\"androidName\":\"SC\",\"id\":442,\"name\":\"Seychelles\",\"telephoneCode\":\"248\"},"
            + "{\"androidName\":\"ST\",\"id\":443,\"name\":\"S\u00e3o Tom\u00e9 and Pr\u00edncipe\",\"telephoneCode\":\"239\"},"
            + "{\"androidName\":\"SD\",\"id\":444,\"name\":\"Sudan\",\"telephoneCode\":\"249\"},"
            + "{\"androidName\":\"SO\",\"id\":445,\"name\":\"Somalia\",\"telephoneCode\":\"252\"},"
            + "{\"androidName\":\"WS\",\"id\":505,\"name\":\"Samoa\",\"telephoneCode\":\"685\"},"
            + "{\"id\":602,\"name\":\"SATest\",\"telephoneCode\":\"0\"},"
            + "{\"androidName\":\"TL\",\"id\":210,\"name\":\"Timor-Leste\",\"telephoneCode\":\"670\"},"
            + "{\"androidName\":\"TJ\",\"id\":231,\"name\":\"Tajikistan\",\"telephoneCode\":\"992\"},"
            + "{\"androidName\":\"TH\",\"id\":232,\"name\":\"Thailand\",\"telephoneCode\":\"66\"},"
            + "{\"androidName\":\"TR\",\"id\":233,\"name\":\"Turkey\",\"telephoneCode\":\"90\"},"
            + "{\"androidName\":\"TM\",\"id\":234,\"name\":\"Turkmenistan\",\"telephoneCode\":\"993\"},"
            + "{\"androidName\":\"TW\",\"id\":250,\"name\":\"Taiwan\",\"telephoneCode\":\"886\"},"
            + "{\"id\":318,\"name\":\"Trinidad and Tobago\",\"telephoneCode\":\"1868\"},"
            + "{\"androidName\":\"TG\",\"id\":410,\"name\":\"Togo\",\"telephoneCode\":\"228\"},"
            + "{\"androidName\":\"TZ\",\"id\":446,\"name\":\"Tanzania\",\"telephoneCode\":\"255\"},"
            + "{\"androidName\":\"TN\",\"id\":447,\"name\":\"Tunisia\",\"telephoneCode\":\"216\"},"
            + "{\"androidName\":\"PG\",\"id\":508,\"name\":\"Tonga\",\"telephoneCode\":\"675\"},"
            + "{\"id\":603,\"name\":\"Test\",\"telephoneCode\":\"0\"},"
            + "{\"androidName\":\"UA\",\"id\":137,\"name\":\"Ukraine\",\"telephoneCode\":\"380\"},"
            + "{\"androidName\":\"GB\",\"id\":142,\"name\":\"United Kingdom\",\"telephoneCode\":\"44\"},"
            + "{\"androidName\":\"AE\",\"id\":202,\"name\":\"United Arab Emirates\",\"telephoneCode\":\"971\"},"
            + "{\"androidName\":\"UZ\",\"id\":236,\"name\":\"Uzbekistan\",\"telephoneCode\":\"998\"},"
            + "{\"androidName\":\"US\",\"id\":314,\"name\":\"United States\",\"telephoneCode\":\"1\"},"
            + "{\"androidName\":\"UY\",\"id\":319,\"name\":\"Uruguay\",\"telephoneCode\":\"598\"},"
            + "{\"androidName\":\"UG\",\"id\":448,\"name\":\"Uganda\",\"telephoneCode\":\"256\"},"
            + "{\"id\":144,\"name\":\"Vatican\",\"telephoneCode\":\"379\"},"
            + "{\"androidName\":\"VN\",\"id\":247,\"name\":\"Vietnam\",\"telephoneCode\":\"84\"},"
            + "{\"androidName\":\"VE\",\"id\":320,\"name\":\"Venezuela\",\"telephoneCode\":\"58\"},"
            + "{\"androidName\":\"CV\",\"id\":412,\"name\":\"Verde\",\"telephoneCode\":\"238\"},"
            + "{\"androidName\":\"VU\",\"id\":509,\"name\":\"Vanuatu\",\"telephoneCode\":\"678\"},"
            + "{\"androidName\":\"YE\",\"id\":240,\"name\":\"Yemen\",\"telephoneCode\":\"967\"},"
            + "{\"androidName\":\"ZW\",\"id\":421,\"name\":\"Zimbabwe\",\"telephoneCode\":\"263\"},"
            + "{\"androidName\":\"ZM\",\"id\":449,\"name\":\"Zambia\",\"telephoneCode\":\"260\"}]";

    /**
     * 国家列表数据
     */
    private ArrayList<AreaItem> listAreaItem = new ArrayList<AreaItem>();
    private ArrayList<AreaItem> selectListArea = new ArrayList<AreaItem>();

    /**
     * 下拉框
     */
    private ViewGroup mSelectCountryLayout = null;
    private TextView mWarnEmailTv = null;
    private TextView mWarnPwdTv = null;

    /**
     * 控 件
     */

    private ListView mSelectCountryLv = null;
    private EditText mEmailEt;
    private EditText mReemailEt;
    private EditText mPasswordEt;
    private EditText mSelectCountryEt;
    private EditText mRepasswordEt;
    private TitleBar mTitlebarTb;
    private Button mNextBtn;
    private EditText mReferral;

    /**
     * 地域id
     */
    private int areaId = -1;

    /**
     * 国家列表的最大高度
     */
    private int mainLength = 0;

    private SelectCountryAdapter mSelectCountryAdapter = null;

    private boolean flagCheckEmail = false;

    private String mEmail = null;
    private String mReemail = null;
    private String mPwd = null;
    private String mRepwd = null;

    private String phoneCountry = null;

    private boolean flagCheckPwd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newreg_onestep_aty);

        initDatas();
        findViews();
        setListerners();
        initAdapter();

        // 加载国家列表
        new PullAreaListTask().execute();

    }

    /**
     * 初始化数据
     */
    public void initDatas() {
        getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH");
        phoneCountry = getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 初始化控制器
     */
    public void initAdapter() {
        mSelectCountryAdapter = new SelectCountryAdapter(this);
        mSelectCountryLv.setAdapter(mSelectCountryAdapter);
    }

    /**
     * 初始化控件
     */
    public void findViews() {

        mSelectCountryEt = (EditText) findViewById(R.id.select_country_et);
        mEmailEt = (EditText) findViewById(R.id.email_et);
        mReemailEt = (EditText) findViewById(R.id.reemail_et);
        mPasswordEt = (EditText) findViewById(R.id.password_et);
        mRepasswordEt = (EditText) findViewById(R.id.repassword_et);
        mNextBtn = (Button) findViewById(R.id.next_btn);

        mSelectCountryLayout = (ViewGroup) findViewById(R.id.select_country_layout);
        mSelectCountryLv = (ListView) findViewById(R.id.select_country_lv);
        mTitlebarTb = (TitleBar) findViewById(R.id.titlebar_tb);
        mTitlebarTb.setTitle(getResources().getString(R.string.registration_step_title));
        mWarnEmailTv = (TextView) findViewById(R.id.warn_email_tv);
        mWarnPwdTv = (TextView) findViewById(R.id.warn_pwd_tv);
        mReferral = (EditText) findViewById(R.id.referral_text);
    }

    /**
     * 当该Activity处于顶层时，即取得焦点时，就开始计算该下拉框的高度可以最大值
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        mainLength = mSelectCountryLayout.getHeight();
        ViewGroup.LayoutParams params = mSelectCountryLv.getLayoutParams();
        params.height = mainLength;
        mSelectCountryLv.setLayoutParams(params);

    }

    /**
     * 控件的监听器
     */
    public void setListerners() {
        // 下一步按钮
        mNextBtn.setOnClickListener(this);
        // 下拉框列表监听
        mSelectCountryLv.setOnItemClickListener(this);
        // 注册输入框的监听
        mSelectCountryEt.addTextChangedListener(new TextWatch(mSelectCountryEt));
        mRepasswordEt.addTextChangedListener(new TextWatch(mRepasswordEt));
        mPasswordEt.addTextChangedListener(new TextWatch(mPasswordEt));
        // 退出按钮监听
        mTitlebarTb.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当点击退出时弹出提醒框
                showAbortDialog();
            }
        });

        // 设置输入框的焦点改变事件
        mSelectCountryEt.setOnFocusChangeListener(this);
        mEmailEt.setOnFocusChangeListener(this);
        mReemailEt.setOnFocusChangeListener(this);
        mPasswordEt.setOnFocusChangeListener(this);
        mRepasswordEt.setOnFocusChangeListener(this);
    }

    /**
     * 是否显示国家列表
     * 
     * @param visibility
     */

    public void setVisibleWithAnim(int visibility) {
        if (visibility == View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(400);
            mSelectCountryLv.startAnimation(animation);
            mSelectCountryLv.setVisibility(View.VISIBLE);
        } else {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(400);
            mSelectCountryLv.startAnimation(animation);
            mSelectCountryLv.setVisibility(View.GONE);
        }
    }

    /**
     * 当用户按取消时显示的dialog
     */
    private void showAbortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.verify_abort_dialog_content));
        builder.setTitle(getString(R.string.register_abort_dialog_title));
        builder.setPositiveButton(getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                finish();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * 当用户按返回键时显示的dialog
     */
    @Override
    public void onBackPressed() {
        showAbortDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.next_btn:
            // 选择俄罗斯时切换请求域名
            if (TextUtils.equals("Russia", mSelectCountryEt.getText().toString())) {
                LocalInfo.getInstance().setServerUrl(UrlManager.RUSSIA_SERVER_URL);
            } else {
                LocalInfo.getInstance().setServerUrl(LocalInfo.getInstance().getServerUrl(true));
            }

            String email = mEmailEt.getText().toString().trim();
            String password = mPasswordEt.getText().toString().trim();
            String referral = mReferral.getText().toString().trim();
            Bundle bundle = new Bundle();
            bundle.putString("NEWREG_AREAID", "" + areaId);
            bundle.putString("NEWREG_EMAIL", email);
            bundle.putString("NEWREG_PWD", password);
            bundle.putString("NEWREG_REF", referral);

            bundle.putString("com.homeldlc.EXTRA_LOGIN_OAUTH",
                    getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));

            // 跳到第二步
            intent2activity(NewRegStepTwoActivity.class, bundle);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adpter, View v, int position, long id) {
        // the row tapped is the adapter's: the whole list until the user has typed, the matches after
        AreaItem areaItem = (AreaItem) mSelectCountryAdapter.getItem(position);
        mSelectCountryEt.setText(areaItem.getName());
        areaId = areaItem.getId();

        setVisibleWithAnim(View.GONE);
        // 焦点放到末尾
        mSelectCountryEt.setFocusable(false);
        mSelectCountryEt.setFocusable(true);
        mSelectCountryEt.setFocusableInTouchMode(true);
        mSelectCountryEt.setSelection(areaItem.getName().length());
    }

    /**
     * 根据所有输入框有无变化，决定是否下一步按钮能不能点击
     * 
     * @return true 可以点击；false 不可以点击
     */
    public boolean isNextButton() {

        String email = mEmailEt.getText().toString().trim();
        String reemail = mReemailEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();
        String repassword = mRepasswordEt.getText().toString().trim();

        // 检查地域、邮箱格式与密码格式是否正确
        if (!(areaId == -1) && (checkEmailFormat(email) == null) && email.equals(reemail)
                && (checkPwdFormat(password) == null) && password.equals(repassword)) {
            return true;
        }

        return false;
    }

    /**
     * 邮箱格式检验
     * 
     * @return 错误提示，格式正确时为 null
     */
    public String checkEmailFormat(String email) {

        Pattern pattern = Pattern.compile(getResources().getString(R.string.email_invalide));

        if ("".equals(email)) {
            return getResources().getString(R.string.register_email_is_null);
        }

        else if (!pattern.matcher(email).matches()) {
            return getResources().getString(R.string.invalid_email_format);
        }

        else {
            return null;
        }

    }

    /**
     * 密码格式校验
     * 
     * @return 错误提示，格式正确时为 null
     */
    private String checkPwdFormat(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return getResources().getString(R.string.password_is_null);
        }

        else if (pwd.length() < 6) {
            return getResources().getString(R.string.password_too_short);
        }

        else if (pwd.length() > 16) {
            return getResources().getString(R.string.password_too_long);
        }

        else if (ValidateUtil.isSameCharacter(pwd)) {
            return getResources().getString(R.string.password_same_character);
        }

        else if (ValidateUtil.isAllDigits(pwd)) {
            return getResources().getString(R.string.pwd_all_digit);
        } else if (ValidateUtil.isAllLetters(pwd)) {
            return getResources().getString(R.string.pwd_all_letter);
        } else {
            return null;
        }

    }

    /**
     * 选取国家的输入框焦点改变
     * 
     * @param hasFocus
     */
    public void focusSelectEt(boolean hasFocus) {

        if (hasFocus) {
            String s = mSelectCountryEt.getText().toString();
            selectListArea.clear();
            // 文本框为空则提示列表为全部国家，否则按照关键字过滤国家
            if (TextUtils.isEmpty(s)) {
                for (int i = 0; i < listAreaItem.size(); i++) {
                    AreaItem areaItem = new AreaItem(listAreaItem.get(i).getId(), listAreaItem.get(i).getName(),
                            listAreaItem.get(i).getTelephoneCode(), listAreaItem.get(i).getAndroidName());
                    selectListArea.add(areaItem);
                }
            } else {
                for (int i = 0; i < listAreaItem.size(); i++) {
                    if (listAreaItem.get(i).getName().toLowerCase().contains(s.toLowerCase())) {
                        AreaItem areaItem = new AreaItem(listAreaItem.get(i).getId(), listAreaItem.get(i).getName(),
                                listAreaItem.get(i).getTelephoneCode(), listAreaItem.get(i).getAndroidName());
                        selectListArea.add(areaItem);
                    }
                }
            }
            mSelectCountryAdapter.setDatas(selectListArea);
            setVisibleWithAnim(View.VISIBLE);
        } else {
            setVisibleWithAnim(View.GONE);
        }

    }

    /**
     * 邮箱的输入框焦点改变
     * 
     * @param hasFocus
     */

    public void focusEmailEt(boolean hasFocus) {
        // 若内容为空，则输入内容不用改变本身颜色
        if (TextUtils.isEmpty(mEmail)) {
            mEmailEt.setTextColor(getResources().getColor(R.color.c2));
        }
        // 当焦点失去时判断邮箱输入框的格式是否正确，若有误则显示提示
        if (!hasFocus) {
            if (checkEmailFormat(mEmail) != null) {
                mEmailEt.setTextColor(getResources().getColor(R.color.warn_red));
                mWarnEmailTv.setText(checkEmailFormat(mEmail));
                mWarnEmailTv.setVisibility(View.VISIBLE);

                flagCheckEmail = false;
            } else {
                mEmailEt.setTextColor(getResources().getColor(R.color.c2));
                flagCheckEmail = true;

                // 重复邮箱输入框为空则不提示相对应的错误提醒
                if (TextUtils.isEmpty(mReemail)) {
                    mWarnEmailTv.setVisibility(View.GONE);
                }

                // 两次输入的邮箱相同时清除提示
                else if (mReemail.equals(mEmail)) {
                    mWarnEmailTv.setVisibility(View.GONE);
                    mReemailEt.setTextColor(getResources().getColor(R.color.c2));
                } else {
                    mWarnEmailTv.setVisibility(View.VISIBLE);
                    mWarnEmailTv.setText(getResources().getString(R.string.two_email_input_not_same));
                    mReemailEt.setTextColor(getResources().getColor(R.color.warn_red));
                }

            }

        }

    }

    /**
     * 重复邮箱的输入框焦点改变
     * 
     * @param hasFocus
     */

    public void focusReEmailEt(boolean hasFocus) {

        // 若内容为空，则输入内容不用改变本身颜色
        if (TextUtils.isEmpty(mReemail)) {
            mReemailEt.setTextColor(getResources().getColor(R.color.c2));
        }

        // 当输入框失去焦点且邮箱格式正确时
        if (!hasFocus && flagCheckEmail) {
            if (mReemail.equals("")) {
                mWarnEmailTv.setText(getResources().getString(R.string.register_email_is_null));
                mWarnEmailTv.setVisibility(View.VISIBLE);
            } else if (mEmail.equals("")) {
                mWarnEmailTv.setVisibility(View.VISIBLE);
                mWarnEmailTv.setText(getResources().getString(R.string.register_email_is_null));
            } else {

                if (mEmail.equals(mReemail)) {
                    mWarnEmailTv.setVisibility(View.GONE);
                    mReemailEt.setTextColor(getResources().getColor(R.color.c2));

                } else {
                    mReemailEt.setTextColor(getResources().getColor(R.color.warn_red));
                    mWarnEmailTv.setVisibility(View.VISIBLE);
                    mWarnEmailTv.setText(getResources().getString(R.string.two_email_input_not_same));
                }
            }

        }

    }

    /**
     * 密码输入框焦点改变
     */
    public void focusPwdEt(boolean hasFocus) {
        if (!hasFocus) {
            if (checkPwdFormat(mPwd) != null) {
                mPasswordEt.setTextColor(getResources().getColor(R.color.warn_red));
                mWarnPwdTv.setVisibility(View.VISIBLE);
                mWarnPwdTv.setText(checkPwdFormat(mPwd));
                flagCheckPwd = false;
            } else {
                flagCheckPwd = true;

                // 当重复密码框有内容输入时，再次进行正确性判断
                if (!TextUtils.isEmpty(mRepwd)) {
                    if (!mRepwd.equals(mPwd)) {
                        mWarnPwdTv.setVisibility(View.VISIBLE);
                        mWarnPwdTv.setText(getResources().getString(R.string.two_password_input_not_same));

                        mRepasswordEt.setTextColor(getResources().getColor(R.color.warn_red));
                        mPasswordEt.setTextColor(getResources().getColor(R.color.c2));
                    } else {

                        mRepasswordEt.setTextColor(getResources().getColor(R.color.c2));
                        mPasswordEt.setTextColor(getResources().getColor(R.color.c2));
                        mWarnPwdTv.setVisibility(View.GONE);
                    }

                } else {
                    mWarnPwdTv.setVisibility(View.GONE);
                    mPasswordEt.setTextColor(getResources().getColor(R.color.c2));
                }
            }

        }
    }

    /**
     * 重复密码输入框焦点改变
     */
    public void focusRePwdEt(boolean hasFocus) {

        // 当输入框失去焦点且密码格式正确时
        if (!hasFocus && flagCheckPwd) {

            if (TextUtils.isEmpty(mRepwd)) {
                mWarnPwdTv.setVisibility(View.VISIBLE);
                mWarnPwdTv.setText(getResources().getString(R.string.password_is_null));
            } else {
                if (mPwd.equals(mRepwd)) {
                    mWarnPwdTv.setVisibility(View.GONE);
                    mRepasswordEt.setTextColor(getResources().getColor(R.color.c2));
                } else {
                    mWarnPwdTv.setVisibility(View.VISIBLE);
                    mWarnPwdTv.setText(getResources().getString(R.string.two_password_input_not_same));
                    mRepasswordEt.setTextColor(getResources().getColor(R.color.warn_red));
                }
            }

        }

    }

    /**
     * 焦点监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // 初始化
        mEmail = mEmailEt.getText().toString().trim();
        mReemail = mReemailEt.getText().toString().trim();
        mPwd = mPasswordEt.getText().toString().trim();
        mRepwd = mRepasswordEt.getText().toString().trim();
        switch (v.getId()) {

        // 密码焦点改变事件
        case R.id.password_et:
            focusPwdEt(hasFocus);
            break;

        // 选取国家输入框焦点改变事件
        case R.id.select_country_et:

            focusSelectEt(hasFocus);
            break;

        // 邮箱输入框焦点改变事件
        case R.id.email_et:

            focusEmailEt(hasFocus);
            break;

        case R.id.reemail_et:

            focusReEmailEt(hasFocus);
            break;
        case R.id.repassword_et:
            focusRePwdEt(hasFocus);
            break;
        default:
            break;
        }
        checkNextButton();
    }

    /**
     * 检查下一步按钮是否可以点击
     */
    public void checkNextButton() {
        if (isNextButton()) {
            mNextBtn.setEnabled(true);

        } else {
            mNextBtn.setEnabled(false);
        }

    }

    /**
     * 控制字符数的监听器
     * 
     */
    public class TextWatch implements TextWatcher {
        private EditText et;

        public TextWatch(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (et.getId()) {
            case R.id.password_et:

                String password = s.toString();

                if (!password.equals(mPwd)) {
                    if (password.length() > 16) {
                        mPasswordEt.setText(password.substring(0, 16));
                        mPasswordEt.setSelection(16);
                    }
                    mPwd = mPasswordEt.getText().toString();

                    mPwd = filterString(mPwd);
                    mPasswordEt.setText(mPwd);
                    mPasswordEt.setSelection(mPwd.length());
                    focusRePwdEt(false);

                }
                checkNextButton();
                break;
            // 选取国家的输入框
            case R.id.select_country_et:
                String select = et.getText().toString();
                areaId = -1;
                selectListArea.clear();
                // 当输入框无内容时
                if (select.equals("")) {
                    for (int i = 0; i < listAreaItem.size(); i++) {
                        AreaItem areaItem = new AreaItem(listAreaItem.get(i).getId(), listAreaItem.get(i).getName(),
                                listAreaItem.get(i).getTelephoneCode());
                        selectListArea.add(areaItem);
                    }
                } else {
                    for (int i = 0; i < listAreaItem.size(); i++) {
                        if (listAreaItem.get(i).getName().toLowerCase().contains(select.toLowerCase())) {
                            AreaItem areaItem = new AreaItem(listAreaItem.get(i).getId(), listAreaItem.get(i).getName(),
                                    listAreaItem.get(i).getTelephoneCode());
                            selectListArea.add(areaItem);
                        }
                    }
                }
                if (mSelectCountryLv.getVisibility() == View.GONE) {
                    setVisibleWithAnim(View.VISIBLE);
                }
                mSelectCountryAdapter.setDatas(selectListArea);
                mSelectCountryAdapter.notifyDataSetChanged();
                checkNextButton();
                break;

            case R.id.repassword_et:
                String repassword = s.toString();

                if (!repassword.equals(mRepwd)) {

                    if (repassword.length() > 16) {
                        mRepasswordEt.setText(repassword.substring(0, 16));
                        mRepasswordEt.setSelection(16);
                    }
                    mRepwd = mRepasswordEt.getText().toString();

                    mRepwd = filterString(mRepwd);
                    mRepasswordEt.setText(mRepwd);
                    mRepasswordEt.setSelection(mRepwd.length());
                    focusPwdEt(false);
                } else {
                    checkNextButton();
                    focusRePwdEt(false);
                }

                break;
            default:
                break;
            }

        }

    }

    /**
     * 剔除空格和中文字符
     */
    public String filterString(String source) {
        source = source.replaceAll(" ", "");
        String regex = "[\\u4e00-\\u9fa5]";
        return Pattern.compile(regex).matcher(source).replaceAll(
                "");
    }

    class PullAreaListTask extends HikAsyncTask<Void, Void, List<AreaItem>> {

        private WaitDialog dialog = new WaitDialog(NewRegStepOneActivity.this);

        @Override
        public void onPreExecute() {

            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected List<AreaItem> doInBackground(Void... params) {
            List<AreaItem> result = AreaSelectActivity.AreaDataSource.getInstance(NewRegStepOneActivity.this).getAreas(
                    NewRegStepOneActivity.this);
            return result;
        }

        @Override
        protected void onPostExecute(List<AreaItem> areas) {
            super.onPostExecute(areas);
            // 未取到列表时使用内置的国家列表
            if (areas.size() == 0) {
                Gson gson= new Gson();
                areas = gson.fromJson(allCountries,new TypeToken<List<AreaItem>>(){}.getType());
            }
            listAreaItem.addAll(areas);
            mSelectCountryAdapter.setDatas(listAreaItem);
            for (AreaItem item : listAreaItem) {
                if (item.getAndroidName() != null && item.getAndroidName().equals(phoneCountry)) {
                    mSelectCountryEt.setText(item.getName());
                    mSelectCountryEt.setSelection(item.getName().length());
                    mSelectCountryLv.setVisibility(View.GONE);
                    areaId = item.getId();
                }

            }
            if (phoneCountry.equals("TW")) {
                mSelectCountryEt.setText("China");
                mSelectCountryEt.setSelection(5);
                mSelectCountryLv.setVisibility(View.GONE);
                areaId = 248;
            }
            if (phoneCountry.equals("CA")) {
                mSelectCountryEt.setText("Canada");
                mSelectCountryEt.setSelection(5);
                mSelectCountryLv.setVisibility(View.GONE);
                areaId = 312;
            }
            if (phoneCountry.equals("KZ")) {
                mSelectCountryEt.setText("Kazakhstan");
                mSelectCountryEt.setSelection(5);
                mSelectCountryLv.setVisibility(View.GONE);
                areaId = 213;
            }
            dialog.dismiss();
        }

        @Override
        public void onCancelled() {
            dialog.cancel();
            super.onCancelled();
        }

    }

}
