package com.norderio.entsecHx.access.managers;

import com.tridium.smartTableHx.BHxFieldSheet;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxFieldSheet no action.
 */
public class BHxAlarmExtFieldSheet extends BHxFieldSheet
{

    /**
     * The singleton instance of the view
     */
    public final static BHxAlarmExtFieldSheet INSTANCE = new BHxAlarmExtFieldSheet();

    /**
     * Overriding getType gives this subclass its own Type. Without it, the parent's Type would be
     * reported.
     */
    @Override
    public Type getType()
    {
        return TYPE;
    }

    /**
     * Smart Table Field Sheet Type
     */
    public static final Type TYPE = Sys.loadType(BHxAlarmExtFieldSheet.class);
}
