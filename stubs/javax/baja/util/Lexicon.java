/* Stand-in for the framework host. */
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

/** A module's texts, read from the classpath resource lexicon/&lt;module&gt;.lexicon (Properties, UTF-8). */
public class Lexicon
{
  public static Lexicon make(String module) { return CACHE.computeIfAbsent(module, Lexicon::new); }

  /**
   * The context is ignored in this stub, so every caller gets the one cached lexicon, unlike
   * Niagara, which picks the lexicon for the context's language.
   */
  public static Lexicon make(String module, Context cx) { return make(module); }

  public static Lexicon make(Class<?> c) { return make(Sys.getModuleForClass(c).getModuleName()); }

  /**
   * The context is likewise ignored here.
   */
  public static Lexicon make(Class<?> c, Context cx) { return make(c); }

  private Lexicon(String module)
  {
    this.module = module;
    try (InputStream in = Lexicon.class.getClassLoader().getResourceAsStream("lexicon/" + module + ".lexicon"))
    {
      if (in != null) props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot read the lexicon of " + module, e);
    }
  }

  public String getModuleName() { return module; }

  /** The text of the key, or null. */
  public String get(String key) { return props.getProperty(key); }

  public String get(String key, String def) { return props.getProperty(key, def); }

  /** The text of the key, or the key itself when missing. */
  public String getText(String key) { return props.getProperty(key, key); }

  /** The text with {0}-style arguments filled in. */
  public String getText(String key, Object[] args) { return MessageFormat.format(getText(key), args); }

  public String getHtmlSafeText(String key) { return escape(getText(key)); }

  public String getHtmlSafeText(String key, Object[] args) { return escape(getText(key, args)); }

  static String escape(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }

  private static final Map<String, Lexicon> CACHE = new ConcurrentHashMap<>();

  private final String module;
  private final Properties props = new Properties();
}
