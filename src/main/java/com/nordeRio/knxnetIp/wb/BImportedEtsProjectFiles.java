package com.nordeRio.knxnetIp.wb;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The import cache: the imported ETS project files, each under its name in cache.
 */
@NiagaraType
public class BImportedEtsProjectFiles extends BComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImportedEtsProjectFiles.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  // The names in cache as an enum, the first one selected; null when the cache is empty.
  public BDynamicEnum getImportedFilesNamesDynEnum()
  {
    BImportedEtsProjectFile[] files = getChildren(BImportedEtsProjectFile.class);
    if (files.length == 0)
    {
      return null;
    }
    int[] ordinals = new int[files.length];
    String[] tags = new String[files.length];
    for (int i = 0; i < files.length; i++)
    {
      ordinals[i] = i;
      tags[i] = files[i].getNameInCache();
    }
    return BDynamicEnum.make(0, BEnumRange.make(ordinals, tags));
  }

  public BImportedEtsProjectFile getImportedFile(String nameInCache)
  {
    Object file = get(SlotPath.escape(nameInCache));
    return file instanceof BImportedEtsProjectFile ? (BImportedEtsProjectFile)file : null;
  }
}
