/*
 * Builds the request parameters for the user registration call at URL. Shared public parameters
 * are added first, then a RegistInfo's fields are appended to the inherited nvps list under fixed
 * keys. Seventeen fields are always appended, whatever their values. Area id and registration type
 * are appended only when positive. Any other BaseInfo type makes buidParams return null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.RegistInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 用户注册
 */
public class RegisterReq extends BaseRequest{

	public static final String URL      = "/api/user/regist";
	private static final String REG_USERNAME = "userName";
	private static final String REG_PASSWORD = "password";
	private static final String REG_USERTYPE = "userType";
	private static final String REG_EMAIL    = "email";
	private static final String REG_CONTACT  = "contact";
	private static final String REG_DOMICILE = "domicile";
	private static final String REG_PHONENO  = "phoneNumber";
	private static final String REG_SMSCODE  = "smsCode";
	private static final String REG_COMPANAY_ADDR = "companyAddress";
	private static final String REG_FIXEDPHONE    = "fixedPhone";
	private static final String REG_ENABLE_FEATURECODE = "enableFeatureCode";
	private static final String REG_FEATRUECODE   = "featureCode";
	private static final String REG_CUNAME        = "cuName";
	private static final String OAUTH = "oAuth";
	private static final String OAUTHID = "oAuthId";
	private static final String OAUTHACCTOKEN = "oAuthAccToken";
	private static final String AREAID = "areaId";
	private static final String REG_TYPE = "regType";
	private static final String REFERRALS = "referrals";

	/**
	 * Holds the RegistInfo from the most recent buidParams call; each call with a RegistInfo
	 * replaces it, and a call with another type leaves the old value in place.
	 */
	private RegistInfo regInfo;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		// Runs before the type check, so the public parameters are already in nvps even when this
		// call returns null.
		addPublicParams(baseInfo);

		if(baseInfo instanceof RegistInfo){
			regInfo = (RegistInfo)baseInfo;
		}else{
			return null;
		}

	    nvps.add(new NameValuePair(REG_USERNAME, regInfo.getUserName()));
		nvps.add(new NameValuePair(REG_PASSWORD,regInfo.getPassword()));
		// Concatenating with an empty string turns the user type into its text form, e.g. 2
		// becomes "2".
		nvps.add(new NameValuePair(REG_USERTYPE,""+regInfo.getUserType()));
		nvps.add(new NameValuePair(REG_EMAIL,regInfo.getEmail()));
		nvps.add(new NameValuePair(REG_CONTACT,regInfo.getContact()));
		nvps.add(new NameValuePair(REG_DOMICILE,regInfo.getDomicile()));
		nvps.add(new NameValuePair(REG_PHONENO,regInfo.getPhoneNumber()));
		nvps.add(new NameValuePair(REG_SMSCODE,regInfo.getSmsCode()));
		nvps.add(new NameValuePair(REG_COMPANAY_ADDR,regInfo.getCompanyAddress()));
		nvps.add(new NameValuePair(REG_FIXEDPHONE,regInfo.getFixedPhone()));
		// Converted to text the same way, so the flag is sent as text rather than as a JSON value.
		nvps.add(new NameValuePair(REG_ENABLE_FEATURECODE,""+regInfo.getEnableFeatureCode()));
		nvps.add(new NameValuePair(REG_FEATRUECODE,regInfo.getFeatureCode()));
		nvps.add(new NameValuePair(REG_CUNAME,regInfo.getCuName()));
		nvps.add(new NameValuePair(OAUTH,regInfo.getOAuth()));
		nvps.add(new NameValuePair(OAUTHID,regInfo.getOAuthId()));
		nvps.add(new NameValuePair(OAUTHACCTOKEN,regInfo.getOAuthAccToken()));
		nvps.add(new NameValuePair(REFERRALS,regInfo.getReferrals()));
		// A zero or negative area id is left out, not sent; e.g. 0 omits areaId, while 3 adds
		// areaId="3".
		if (regInfo.getAreaId() > 0)
		{
			nvps.add(new NameValuePair(AREAID, String.valueOf(regInfo.getAreaId())));
		}
		// Same rule as the area id: only a positive registration type is sent, as its decimal
		// text.
		if (regInfo.getRegType() > 0)
		{
			nvps.add(new NameValuePair(REG_TYPE, String.valueOf(regInfo.getRegType())));
		}

		// Returns the inherited list itself, holding the public parameters followed by the
		// registration fields in the order added.
		return nvps;
	}
}
