package com.nordeRio.knxnetIp.wb;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How the file's date and time decorate the name in cache.
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(value = "none", ordinal = BFileNameDecorationEnum.NONE),
        @Range(value = "prependFileDateAndTime", ordinal = BFileNameDecorationEnum.PREPEND_FILE_DATE_AND_TIME),
        @Range(value = "appendFileDateAndTime", ordinal = BFileNameDecorationEnum.APPEND_FILE_DATE_AND_TIME)
    }
)
public final class BFileNameDecorationEnum extends BFrozenEnum {
	/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/
	public static final int NONE = 0;
	public static final int PREPEND_FILE_DATE_AND_TIME = 1;
	public static final int APPEND_FILE_DATE_AND_TIME = 2;

	public static final BFileNameDecorationEnum none = new BFileNameDecorationEnum(NONE);
	public static final BFileNameDecorationEnum prependFileDateAndTime = new BFileNameDecorationEnum(PREPEND_FILE_DATE_AND_TIME);
	public static final BFileNameDecorationEnum appendFileDateAndTime = new BFileNameDecorationEnum(APPEND_FILE_DATE_AND_TIME);

	public static BFileNameDecorationEnum make(int ordinal) {
		return (BFileNameDecorationEnum) none.getRange().get(ordinal, false);
	}

	public static BFileNameDecorationEnum make(String tag) {
		return (BFileNameDecorationEnum) none.getRange().get(tag);
	}

	private BFileNameDecorationEnum(int ordinal) {
		super(ordinal);
	}

	@Override
	public Type getType() {
		return TYPE;
	}
	public static final Type TYPE = Sys.loadType(BFileNameDecorationEnum.class);
	/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/
}
