package com.nordeRio.knxnetIp.ets.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The XML types of the attributes read by the import; they decide how an attribute's text is checked.
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(value = "xs_string", ordinal = BEtsAttributeTypeEnum.XS_STRING),
        @Range(value = "xs_ID", ordinal = BEtsAttributeTypeEnum.XS_ID),
        @Range(value = "xs_IDREF", ordinal = BEtsAttributeTypeEnum.XS_IDREF),
        @Range(value = "xs_IDREFS", ordinal = BEtsAttributeTypeEnum.XS_IDREFS),
        @Range(value = "xs_unsignedByte", ordinal = BEtsAttributeTypeEnum.XS_UNSIGNED_BYTE),
        @Range(value = "xs_unsignedShort", ordinal = BEtsAttributeTypeEnum.XS_UNSIGNED_SHORT),
        @Range(value = "xs_unsignedInt", ordinal = BEtsAttributeTypeEnum.XS_UNSIGNED_INT),
        @Range(value = "xs_int", ordinal = BEtsAttributeTypeEnum.XS_INT),
        @Range(value = "xs_boolean", ordinal = BEtsAttributeTypeEnum.XS_BOOLEAN),
        @Range(value = "knx_ComObjectSize_t", ordinal = BEtsAttributeTypeEnum.KNX_COM_OBJECT_SIZE_T)
    }
)
public final class BEtsAttributeTypeEnum extends BFrozenEnum {
	/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/
	public static final int XS_STRING = 0;
	public static final int XS_ID = 1;
	public static final int XS_IDREF = 2;
	public static final int XS_IDREFS = 3;
	public static final int XS_UNSIGNED_BYTE = 4;
	public static final int XS_UNSIGNED_SHORT = 5;
	public static final int XS_UNSIGNED_INT = 6;
	public static final int XS_INT = 7;
	public static final int XS_BOOLEAN = 8;
	public static final int KNX_COM_OBJECT_SIZE_T = 9;

	public static final BEtsAttributeTypeEnum xs_string = new BEtsAttributeTypeEnum(XS_STRING);
	public static final BEtsAttributeTypeEnum xs_ID = new BEtsAttributeTypeEnum(XS_ID);
	public static final BEtsAttributeTypeEnum xs_IDREF = new BEtsAttributeTypeEnum(XS_IDREF);
	public static final BEtsAttributeTypeEnum xs_IDREFS = new BEtsAttributeTypeEnum(XS_IDREFS);
	public static final BEtsAttributeTypeEnum xs_unsignedByte = new BEtsAttributeTypeEnum(XS_UNSIGNED_BYTE);
	public static final BEtsAttributeTypeEnum xs_unsignedShort = new BEtsAttributeTypeEnum(XS_UNSIGNED_SHORT);
	public static final BEtsAttributeTypeEnum xs_unsignedInt = new BEtsAttributeTypeEnum(XS_UNSIGNED_INT);
	public static final BEtsAttributeTypeEnum xs_int = new BEtsAttributeTypeEnum(XS_INT);
	public static final BEtsAttributeTypeEnum xs_boolean = new BEtsAttributeTypeEnum(XS_BOOLEAN);
	public static final BEtsAttributeTypeEnum knx_ComObjectSize_t = new BEtsAttributeTypeEnum(KNX_COM_OBJECT_SIZE_T);

	public static BEtsAttributeTypeEnum make(int ordinal) {
		return (BEtsAttributeTypeEnum) xs_string.getRange().get(ordinal, false);
	}

	public static BEtsAttributeTypeEnum make(String tag) {
		return (BEtsAttributeTypeEnum) xs_string.getRange().get(tag);
	}

	private BEtsAttributeTypeEnum(int ordinal) {
		super(ordinal);
	}

	@Override
	public Type getType() {
		return TYPE;
	}
	public static final Type TYPE = Sys.loadType(BEtsAttributeTypeEnum.class);
	/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/
}
