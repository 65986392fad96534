/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;

import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsec.photoID.orion.BBadgeTemplate;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

/** The badges to print; their template is the one assigned to the first badge. */
public class BPhotoIDPrintInfo
{
  public void setBadges(BRefList badges) { this.badges = badges; }

  public BRefList getBadges() { return badges; }

  /** The template component the first badge's template row names (by slot path), or null. */
  public BPhotoIDTemplate getTemplate()
  {
    BValue[] ids = badges.getIds();
    if (ids.length == 0) return null;
    OrionSession s = BOrionDatabase.find(null).createSession(null);
    try
    {
      BRef badge = BRef.make(BBadge.ORION_TYPE.getTypeSpec(), (javax.baja.sys.BSimple)ids[0]);
      BBadgeTemplate t = (BBadgeTemplate)s.read(BBadgeTemplate.ORION_TYPE, new PropertyValue(BBadgeTemplate.badge, badge));
      if (t == null || !t.getTemplate().isBound()) return null;
      BObject o = BOrd.make("station:|slot:" + OrionType.text(t.getTemplate().getId())).get();
      return o instanceof BPhotoIDTemplate ? (BPhotoIDTemplate)o : null;
    }
    finally
    {
      s.close();
    }
  }

  private BRefList badges = BRefList.DEFAULT;
}
