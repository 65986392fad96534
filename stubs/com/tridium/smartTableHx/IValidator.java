/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.hx.HxOp;

/** An editor that checks the posted values before they are saved; it throws when they are wrong. */
public interface IValidator
{
  void validate(HxOp op) throws Exception;
}
