/* Stand-in for the framework host. */
package javax.baja.sys;

import java.util.Arrays;
import javax.baja.nre.util.TextUtil;
import javax.baja.util.Lexicon;

/** The ordinal/tag pairs of an enum. */
public final class BEnumRange extends BSimple
{
  public static final BEnumRange DEFAULT = new BEnumRange(new BEnum[0], new String[0], null);

  /** A range of the frozen enum's values (if any) plus the given ordinals and tags. */
  public static BEnumRange make(BFrozenEnum frozen, int[] ordinals, String[] tags, int flags, BFacets options)
  {
    BEnumRange r = frozen == null ? DEFAULT : frozen.getRange();
    BEnum[] values = Arrays.copyOf(r.values, r.values.length + ordinals.length);
    String[] allTags = Arrays.copyOf(r.tags, r.tags.length + tags.length);
    Object lex = options == null ? null : options.get("lexicon");
    BEnumRange range = new BEnumRange(values, allTags, lex == null ? r.module : lex.toString());
    for (int i = 0; i < ordinals.length; i++)
    {
      values[r.values.length + i] = new DynamicValue(ordinals[i], range);
      allTags[r.values.length + i] = tags[i];
    }
    return range;
  }

  public static BEnumRange make(int[] ordinals, String[] tags) { return make(null, ordinals, tags, 0, null); }

  BEnumRange(BEnum[] values, String[] tags, String module)
  {
    this.values = values;
    this.tags = tags;
    this.module = module;
  }

  public int[] getOrdinals()
  {
    int[] o = new int[values.length];
    for (int i = 0; i < o.length; i++) o[i] = values[i].getOrdinal();
    return o;
  }

  /** The value of an ordinal; unknown ordinals throw, or give a dynamic value when not strict. */
  public BEnum get(int ordinal, boolean strict)
  {
    int i = index(ordinal);
    if (i >= 0) return values[i] instanceof DynamicValue ? BDynamicEnum.make(ordinal, this) : values[i];
    if (strict) throw new IllegalArgumentException("Invalid ordinal " + ordinal);
    return BDynamicEnum.make(ordinal, this);
  }

  public BEnum get(int ordinal) { return get(ordinal, true); }

  /** The value with the tag; an unknown tag throws. */
  public BEnum get(String tag)
  {
    int i = Arrays.asList(tags).indexOf(tag);
    if (i < 0) throw new IllegalArgumentException("Invalid tag " + tag);
    return get(values[i].getOrdinal(), true);
  }

  public String getTag(int ordinal)
  {
    int i = index(ordinal);
    return i >= 0 ? tags[i] : String.valueOf(ordinal);
  }

  /** The lexicon text keyed by the tag in the range's module, else a friendly form of the tag. */
  public String getDisplayTag(int ordinal, Context cx)
  {
    String tag = getTag(ordinal);
    String text = module == null ? null : Lexicon.make(module).get(tag);
    return text != null ? text : TextUtil.toFriendly(tag);
  }

  private int index(int ordinal)
  {
    for (int i = 0; i < values.length; i++)
      if (values[i].getOrdinal() == ordinal) return i;
    return -1;
  }

  public String toString() { return String.join(",", tags); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRange.class);

  /** Placeholder for a dynamic ordinal inside the value list. */
  private static final class DynamicValue extends BEnum
  {
    DynamicValue(int ordinal, BEnumRange range) { this.ordinal = ordinal; this.range = range; }
    public int getOrdinal() { return ordinal; }
    public String getTag() { return range.getTag(ordinal); }
    public BEnumRange getRange() { return range; }
    private final int ordinal;
    private final BEnumRange range;
  }

  private final BEnum[] values;
  private final String[] tags;
  private final String module;
}
