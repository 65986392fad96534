package com.nordeRio.knxnetIp.ets.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How far the import of a cached ETS project file got.
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range(value = "notImported", ordinal = BEtsProjectFileImportStateEnum.NOT_IMPORTED),
        @Range(value = "importStarted", ordinal = BEtsProjectFileImportStateEnum.IMPORT_STARTED),
        @Range(value = "importCanceled", ordinal = BEtsProjectFileImportStateEnum.IMPORT_CANCELED),
        @Range(value = "importComplete", ordinal = BEtsProjectFileImportStateEnum.IMPORT_COMPLETE),
        @Range(value = "importFailed", ordinal = BEtsProjectFileImportStateEnum.IMPORT_FAILED)
    }
)
public final class BEtsProjectFileImportStateEnum extends BFrozenEnum {
	/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/
	public static final int NOT_IMPORTED = 0;
	public static final int IMPORT_STARTED = 1;
	public static final int IMPORT_CANCELED = 2;
	public static final int IMPORT_COMPLETE = 3;
	public static final int IMPORT_FAILED = 4;

	public static final BEtsProjectFileImportStateEnum notImported = new BEtsProjectFileImportStateEnum(NOT_IMPORTED);
	public static final BEtsProjectFileImportStateEnum importStarted = new BEtsProjectFileImportStateEnum(IMPORT_STARTED);
	public static final BEtsProjectFileImportStateEnum importCanceled = new BEtsProjectFileImportStateEnum(IMPORT_CANCELED);
	public static final BEtsProjectFileImportStateEnum importComplete = new BEtsProjectFileImportStateEnum(IMPORT_COMPLETE);
	public static final BEtsProjectFileImportStateEnum importFailed = new BEtsProjectFileImportStateEnum(IMPORT_FAILED);

	public static BEtsProjectFileImportStateEnum make(int ordinal) {
		return (BEtsProjectFileImportStateEnum) notImported.getRange().get(ordinal, false);
	}

	public static BEtsProjectFileImportStateEnum make(String tag) {
		return (BEtsProjectFileImportStateEnum) notImported.getRange().get(tag);
	}

	private BEtsProjectFileImportStateEnum(int ordinal) {
		super(ordinal);
	}

	@Override
	public Type getType() {
		return TYPE;
	}
	public static final Type TYPE = Sys.loadType(BEtsProjectFileImportStateEnum.class);
	/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/
}
