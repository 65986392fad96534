/* Stand-in for the framework host. */
package javax.baja.util;

import javax.baja.sys.Context;

/** A module's lexicon, read in the context's language (only one here). */
public class LexiconModule
{
  public static LexiconModule make(String module) { return new LexiconModule(Lexicon.make(module)); }

  private LexiconModule(Lexicon lex) { this.lex = lex; }

  public String getText(String key, Context cx) { return lex.getText(key); }

  public String getHtmlSafeText(String key, Context cx) { return lex.getHtmlSafeText(key); }

  public String getHtmlSafeText(String key, Context cx, Object[] args) { return lex.getHtmlSafeText(key, args); }

  private final Lexicon lex;
}
