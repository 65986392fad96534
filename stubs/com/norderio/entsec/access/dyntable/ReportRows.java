/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.dyntable;

import java.util.ArrayList;
import java.util.List;

import com.norderio.entsec.access.orion.BAccReaderJoin;
import com.norderio.entsec.access.orion.BPersonAccJoin;
import com.norderio.entsec.orionTools.BDisplayRef;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;

/** Reads the joins the three reports are built from. */
final class ReportRows
{
  private ReportRows() {}

  static List<BPersonAccJoin> personJoins(OrionSession s)
  {
    List<BPersonAccJoin> l = new ArrayList<>();
    OrionCursor c = s.scan(BPersonAccJoin.ORION_TYPE);
    while (c.next()) l.add((BPersonAccJoin)c.get());
    return l;
  }

  static List<BAccReaderJoin> readerJoins(OrionSession s)
  {
    List<BAccReaderJoin> l = new ArrayList<>();
    OrionCursor c = s.scan(BAccReaderJoin.ORION_TYPE);
    while (c.next()) l.add((BAccReaderJoin)c.get());
    return l;
  }

  /** The ref with its target's display text; null when the target is gone. */
  static BDisplayRef display(BRef ref, OrionSession s)
  {
    BIOrionObject t = ref.getTarget(s);
    return t == null ? null : BDisplayRef.make(ref, t.toDisplayString(s.getContext()));
  }
}
