package com.nordeRio.knxnetIp.ets.enums;

import com.nordeRio.knxnetIp.xml.IXmlNameSpaceEnum;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
    range = {
        @Range(value = "unknown", ordinal = BEtsNameSpaceEnum.UNKNOWN),
        @Range(value = "ver_10", ordinal = BEtsNameSpaceEnum.VER_10),
        @Range(value = "ver_11", ordinal = BEtsNameSpaceEnum.VER_11),
        @Range(value = "ver_12", ordinal = BEtsNameSpaceEnum.VER_12),
        @Range(value = "ver_13", ordinal = BEtsNameSpaceEnum.VER_13),
        @Range(value = "ver_14", ordinal = BEtsNameSpaceEnum.VER_14),
        @Range(value = "ver_20", ordinal = BEtsNameSpaceEnum.VER_20),
        @Range(value = "ver_21", ordinal = BEtsNameSpaceEnum.VER_21),
        @Range(value = "ver_22", ordinal = BEtsNameSpaceEnum.VER_22),
        @Range(value = "ver_23", ordinal = BEtsNameSpaceEnum.VER_23)
    }
)
public final class BEtsNameSpaceEnum extends BFrozenEnum implements IXmlNameSpaceEnum {
	/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/
	public static final int UNKNOWN = 0;
	public static final int VER_10 = 1;
	public static final int VER_11 = 2;
	public static final int VER_12 = 3;
	public static final int VER_13 = 4;
	public static final int VER_14 = 5;
	public static final int VER_20 = 6;
	public static final int VER_21 = 7;
	public static final int VER_22 = 8;
	public static final int VER_23 = 9;

	public static final BEtsNameSpaceEnum unknown = new BEtsNameSpaceEnum(UNKNOWN);
	public static final BEtsNameSpaceEnum ver_10 = new BEtsNameSpaceEnum(VER_10);
	public static final BEtsNameSpaceEnum ver_11 = new BEtsNameSpaceEnum(VER_11);
	public static final BEtsNameSpaceEnum ver_12 = new BEtsNameSpaceEnum(VER_12);
	public static final BEtsNameSpaceEnum ver_13 = new BEtsNameSpaceEnum(VER_13);
	public static final BEtsNameSpaceEnum ver_14 = new BEtsNameSpaceEnum(VER_14);
	public static final BEtsNameSpaceEnum ver_20 = new BEtsNameSpaceEnum(VER_20);
	public static final BEtsNameSpaceEnum ver_21 = new BEtsNameSpaceEnum(VER_21);
	public static final BEtsNameSpaceEnum ver_22 = new BEtsNameSpaceEnum(VER_22);
	public static final BEtsNameSpaceEnum ver_23 = new BEtsNameSpaceEnum(VER_23);

	public static BEtsNameSpaceEnum make(int ordinal) {
		return (BEtsNameSpaceEnum) unknown.getRange().get(ordinal, false);
	}

	public static BEtsNameSpaceEnum make(String tag) {
		return (BEtsNameSpaceEnum) unknown.getRange().get(tag);
	}

	private BEtsNameSpaceEnum(int ordinal) {
		super(ordinal);
	}
	/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/
	public static final BEtsNameSpaceEnum DEFAULT = unknown;


	/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

	@Override
	public Type getType() { 
		return TYPE; 
	}
	public static final Type TYPE = Sys.loadType(BEtsNameSpaceEnum.class);

	public static final int UNSUPPORTED_VERSION = -1;
	/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/


	@Override
	public int getOrdinal(String namespace) {
		// search for matching namespaceURI from latest to earliest and return ordinal for matching namespace
		int i = TARGETNAMESPACEURIS.length - 1;
		while (i > 0 && !namespace.equals(TARGETNAMESPACEURIS[i])) {
			i--;
		}
		
		return i;
	}
	
	@Override
	public String getTargetNamespaceURI() {
		return TARGETNAMESPACEURIS[getOrdinal()];
	}

	public static boolean isNewerThanSupported(String namespace) {
		// returns true when namespace is newer (newer version higher number if version invalid -1)
		int version = getNamespaceVersion(namespace);
		int highestSupported = getNamespaceVersion(TARGETNAMESPACEURIS[getHighestSupportedOrdinal()]);
		
		return version > highestSupported;
	}
	
	public static int getHighestSupportedOrdinal() {
		return TARGETNAMESPACEURIS.length - 1;
	}
	
	public static int getNamespaceVersion(String namespace) {
		int version = UNSUPPORTED_VERSION;
		String versionStr = namespace.replace("http://knx.org/xml/project/", "");
		
		if (!versionStr.isEmpty()) {
			try {
				version = Integer.parseInt(versionStr);
			} catch (NumberFormatException e) {
				// return -1 when version invalid
				return UNSUPPORTED_VERSION;
			}
		}
		
		return version;
	}
	
	private static final String[] TARGETNAMESPACEURIS = { 
			"", // unknown
			"http://knx.org/xml/project/10", //10
			"http://knx.org/xml/project/11", //11
			"http://knx.org/xml/project/12", //12
			"http://knx.org/xml/project/13", //13
			"http://knx.org/xml/project/14", //14
			"http://knx.org/xml/project/20", //20
			"http://knx.org/xml/project/21", //21
			"http://knx.org/xml/project/22", //22
			"http://knx.org/xml/project/23" //23
	};
}
