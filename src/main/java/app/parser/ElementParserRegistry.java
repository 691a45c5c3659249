/*
 * Finds the first NodeFactory in a fixed array that claims an element: createPrimary asks each
 * factory's isTag and createSecondary asks each factory's matches. Both return null when no
 * factory accepts, so array order decides between factories that claim the same tag.
 */
package app.parser;

import app.content3.NodeFactoryProvider;

public class ElementParserRegistry implements NodeFactoryProvider {
  private NodeFactory[] parsers;

  public ElementParserRegistry(NodeFactory[] parsers) {
    this.parsers = parsers;
  }

  @Override
  public NodeFactory createPrimary(String tagname, String classname) {
    for (NodeFactory parser: parsers) {
      if (parser.isTag(tagname, classname)) return parser;
    }
    return null;
  }

  @Override
  public NodeFactory createSecondary(String tagname, String classname) {
    for (NodeFactory parser: parsers) {
      if (parser.matches(tagname, classname)) return parser;
    }
    return null;
  }
}
