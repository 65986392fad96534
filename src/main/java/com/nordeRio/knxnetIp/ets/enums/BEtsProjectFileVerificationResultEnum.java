package com.nordeRio.knxnetIp.ets.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Whether the source of a cached import is still the file that was imported.
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(value = "NotVerified", ordinal = BEtsProjectFileVerificationResultEnum.NOT_VERIFIED),
        @Range(value = "FileOk", ordinal = BEtsProjectFileVerificationResultEnum.FILE_OK),
        @Range(value = "FileNotFound", ordinal = BEtsProjectFileVerificationResultEnum.FILE_NOT_FOUND),
        @Range(value = "FileModified", ordinal = BEtsProjectFileVerificationResultEnum.FILE_MODIFIED)
    }
)
public final class BEtsProjectFileVerificationResultEnum extends BFrozenEnum {
	/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/
	public static final int NOT_VERIFIED = 0;
	public static final int FILE_OK = 1;
	public static final int FILE_NOT_FOUND = 2;
	public static final int FILE_MODIFIED = 3;

	public static final BEtsProjectFileVerificationResultEnum NotVerified = new BEtsProjectFileVerificationResultEnum(NOT_VERIFIED);
	public static final BEtsProjectFileVerificationResultEnum FileOk = new BEtsProjectFileVerificationResultEnum(FILE_OK);
	public static final BEtsProjectFileVerificationResultEnum FileNotFound = new BEtsProjectFileVerificationResultEnum(FILE_NOT_FOUND);
	public static final BEtsProjectFileVerificationResultEnum FileModified = new BEtsProjectFileVerificationResultEnum(FILE_MODIFIED);

	public static BEtsProjectFileVerificationResultEnum make(int ordinal) {
		return (BEtsProjectFileVerificationResultEnum) NotVerified.getRange().get(ordinal, false);
	}

	public static BEtsProjectFileVerificationResultEnum make(String tag) {
		return (BEtsProjectFileVerificationResultEnum) NotVerified.getRange().get(tag);
	}

	private BEtsProjectFileVerificationResultEnum(int ordinal) {
		super(ordinal);
	}

	@Override
	public Type getType() {
		return TYPE;
	}
	public static final Type TYPE = Sys.loadType(BEtsProjectFileVerificationResultEnum.class);
	/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/
}
