/*
 * Serializable record of one mall facility or facility category, with names in three languages.
 * Each getter returns the En field for "en" and the Tc field for "tc" (case ignored), and the Sc
 * field for any other code.
 */
package com.renridor.fragments.mallnavigation;

import java.io.Serializable;

public class MallFacilityData implements Serializable, Comparable<MallFacilityData>{

	public String facilityid;
	public String facilityOrder;
	public String category;
	public String icon;
	public String facility_uuid;
	public String faciNameSc;
	public String faciNameSc1;
	public String faciNameEn;
	public String faciNameEn1;
	public String faciNameTc;
	public String faciNameTc1;
	public String faciNameScMap;
	public String faciNameEnMap;
	public String faciNameTcMap;
	public int order;

	public String getFacilityCatName(String sLanguage) {
		if(sLanguage.equalsIgnoreCase("en"))
			return faciNameEn1;
		else if(sLanguage.equalsIgnoreCase("tc"))
			return faciNameTc1;
		return faciNameSc1;
	}

	public String getFacilityName(String sLang){
		if(sLang.equalsIgnoreCase("en"))
			return faciNameEn;
		else if(sLang.equalsIgnoreCase("tc"))
			return faciNameTc;
		return faciNameSc;
	}

	public String getFacilityFloorOnMap(String sLang){
		if(sLang.equalsIgnoreCase("en"))
			return faciNameEnMap;
		else if(sLang.equalsIgnoreCase("tc"))
			return faciNameTcMap;

		return faciNameScMap;
	}

	@Override
	public int compareTo(MallFacilityData another) {
		// Orders by facilityOrder as a number: "3" against "10" gives -7. If either value fails to
		// parse, or both are equal, the order field decides instead.
		int iRet = 0;

		try{
			int iA = Integer.parseInt(facilityOrder);
			int iB = Integer.parseInt(another.facilityOrder);
			iRet = iA - iB;
		}

		catch(Exception ex){
		}

		if(iRet == 0){
			iRet = order - another.order;
		}

		return iRet;
	}

}
