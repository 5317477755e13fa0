/*
 * Ties each location case to one ServiceGroup and exposes that group's MusicService array through
 * getServices(), so finding the services for a case is a single delegation. Besides cases 1 to 38
 * it declares an ALL case, a case 0, and three extra case 25 variants, each with its own group.
 */
package com.samsung.roomspeaker.common.region;

import com.samsung.roomspeaker.common.service.MusicService;

public enum LocationServiceMap {

	/**
	 * Declaration order fixes ordinal(): ALL is 0 and case 0 is 1, so LOCATION_CASE_n for n from 1
	 * to 38 has ordinal n + 1.
	 */
	LOCATION_CASE_ALL(ServiceGroup.SERVICES_CASE_ALL),
	LOCATION_CASE_0(ServiceGroup.SERVICES_CASE_0),
	LOCATION_CASE_1(ServiceGroup.SERVICES_CASE_1),
	LOCATION_CASE_2(ServiceGroup.SERVICES_CASE_2),
	LOCATION_CASE_3(ServiceGroup.SERVICES_CASE_3),
	LOCATION_CASE_4(ServiceGroup.SERVICES_CASE_4),
	LOCATION_CASE_5(ServiceGroup.SERVICES_CASE_5),
	LOCATION_CASE_6(ServiceGroup.SERVICES_CASE_6),
	LOCATION_CASE_7(ServiceGroup.SERVICES_CASE_7),
	LOCATION_CASE_8(ServiceGroup.SERVICES_CASE_8),
	LOCATION_CASE_9(ServiceGroup.SERVICES_CASE_9),
	LOCATION_CASE_10(ServiceGroup.SERVICES_CASE_10),
	LOCATION_CASE_11(ServiceGroup.SERVICES_CASE_11),
	LOCATION_CASE_12(ServiceGroup.SERVICES_CASE_12),
	LOCATION_CASE_13(ServiceGroup.SERVICES_CASE_13),
	LOCATION_CASE_14(ServiceGroup.SERVICES_CASE_14),
	LOCATION_CASE_15(ServiceGroup.SERVICES_CASE_15),
	LOCATION_CASE_16(ServiceGroup.SERVICES_CASE_16),
	LOCATION_CASE_17(ServiceGroup.SERVICES_CASE_17),
	LOCATION_CASE_18(ServiceGroup.SERVICES_CASE_18),
	LOCATION_CASE_19(ServiceGroup.SERVICES_CASE_19),
	LOCATION_CASE_20(ServiceGroup.SERVICES_CASE_20),
	LOCATION_CASE_21(ServiceGroup.SERVICES_CASE_21),
	LOCATION_CASE_22(ServiceGroup.SERVICES_CASE_22),
	LOCATION_CASE_23(ServiceGroup.SERVICES_CASE_23),
	LOCATION_CASE_24(ServiceGroup.SERVICES_CASE_24),
	LOCATION_CASE_25(ServiceGroup.SERVICES_CASE_25),
	LOCATION_CASE_26(ServiceGroup.SERVICES_CASE_26),
	LOCATION_CASE_27(ServiceGroup.SERVICES_CASE_27),
	LOCATION_CASE_28(ServiceGroup.SERVICES_CASE_28),
	LOCATION_CASE_29(ServiceGroup.SERVICES_CASE_29),
	LOCATION_CASE_30(ServiceGroup.SERVICES_CASE_30),
	LOCATION_CASE_31(ServiceGroup.SERVICES_CASE_31),
	LOCATION_CASE_32(ServiceGroup.SERVICES_CASE_32),
	LOCATION_CASE_33(ServiceGroup.SERVICES_CASE_33),
	LOCATION_CASE_34(ServiceGroup.SERVICES_CASE_34),
	LOCATION_CASE_35(ServiceGroup.SERVICES_CASE_35),
	LOCATION_CASE_36(ServiceGroup.SERVICES_CASE_36),
	LOCATION_CASE_37(ServiceGroup.SERVICES_CASE_37),
	LOCATION_CASE_38(ServiceGroup.SERVICES_CASE_38),
	/**
	 * The variants come after case 38, at ordinals 40 to 42, so adding more here leaves earlier
	 * ordinals unchanged.
	 */
	LOCATION_CASE_25_AMAZON_PRIME(ServiceGroup.SERVICES_CASE_25_AMAZON_PRIME),
	LOCATION_CASE_25_TIZEN(ServiceGroup.SERVICES_CASE_25_TIZEN),
	LOCATION_CASE_25_TIZEN_AMAZON_PRIME(ServiceGroup.SERVICES_CASE_25_TIZEN_AMAZON_PRIME);

	/**
	 * Final and set once in the constructor, so a constant's group never changes.
	 */
	private final ServiceGroup group;
	
	private LocationServiceMap(ServiceGroup group) {
		this.group = group;
	}
	
	/**
	 * Passes on whatever array the group returns, with no filtering here.
	 */
	public MusicService[] getServices() {
		return group.getServices();
	}
}
