package com.norderio.entsecHx.securityUtilHx;

import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

/**
 * Gives an exception whose message is a key of the entsecHx lexicon the lexicon's text, so
 * the Hx error display shows it in the user's words. Other exceptions pass unchanged.
 */
public class HxLocalizableExceptionTranslator
{
  public static Exception localize(Exception e)
  {
    String key = e.getMessage();
    String text = key == null ? null : lex.get(key);
    if (text == null) return e;
    return new Exception(text, e);
  }

  private static final Lexicon lex = Lexicon.make(Sys.getModuleForClass(HxLocalizableExceptionTranslator.class).getModuleName());
}
