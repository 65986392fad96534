/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access;

import com.norderio.entsec.access.orion.BKeypadFormat;
import com.norderio.entsec.access.orion.BWiegandFormat;

/** The built-in card and keypad formats, each with its fixed id. */
public interface AccessControlConst
{
  BKeypadFormat[] DEFAULT_KEYPAD_FORMATS = {
    BKeypadFormat.make("6b000000-0000-0000-0000-000000000004", "4 Bit Keypad", 0, 0xf),
    BKeypadFormat.make("6b000000-0000-0000-0000-000000000008", "8 Bit Keypad", 4, 0xf) };

  BWiegandFormat[] DEFAULT_WIEGAND_FORMATS = {
    BWiegandFormat.make("77000000-0000-0000-0000-000000000026", "26 Bit Standard", 26),
    BWiegandFormat.make("77000000-0000-0000-0000-000000000035", "35 Bit Corporate", 35),
    BWiegandFormat.make("77000000-0000-0000-0000-000000000037", "37 Bit", 37) };
}
