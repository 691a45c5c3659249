/*
 * Dagger module that wires the content-parsing graph. It exposes an ElementParserRegistry as the
 * NodeFactoryProvider, an XhtmlParser as the ContentLoader, and an array holding one instance of
 * each element parser. The provider methods are plain passthroughs or constructors; the generated
 * factories in this package call them and reject null results.
 */
package app.content3;

import app.parser.AsideElementParser;
import app.parser.AsideWorkedExampleParser;
import app.parser.AudioElementParser;
import app.parser.AssessmentItemParser;
import app.parser.BlockQuoteElementParser;
import app.parser.ChapterOpenerParser;
import app.parser.ElementParserRegistry;
import app.parser.FIBElementParser;
import app.parser.FigureParser;
import app.parser.FlashcardElementParser;
import app.parser.GraphElementParser;
import app.parser.GuidedExampleParser;
import app.parser.HtmlTableParser;
import app.parser.ImageIdentifierElementParser;
import app.parser.JournalElementParser;
import app.parser.LearningObjectiveElementParser;
import app.parser.ListParser;
import app.parser.LongDescriptionContentParser;
import app.parser.MathMlElementParser;
import app.parser.MatchingGameElementParser;
import app.parser.McqDataElementParser;
import app.parser.MultiColumnParser;
import app.parser.ParagraphAudioElementParser;
import app.parser.PlayContentParser;
import app.parser.PoetryParser;
import app.parser.PopoverContentParser;
import app.parser.ShowHideParser;
import app.parser.SlideshowParser;
import app.parser.SurveyElementParser;
import app.parser.TableElementParser;
import app.parser.TextElementParser;
import app.parser.TextInputElementParser;
import app.parser.TimelineParser;
import app.parser.TinyQuizElementParser;
import app.parser.UcaParser;
import app.parser.VideoElementParser;
import app.parser.XhtmlParser;

public class ParserModule {

  /**
   * The registry is returned unchanged, so every lookup by type or tag goes through it.
   */
  public NodeFactoryProvider provideNodeFactory(ElementParserRegistry registry) {
    return registry;
  }

  /**
   * Each call allocates a new array of 35 new parser instances, kept in the listed order, so two
   * calls never share a parser.
   */
  public NodeFactoryProvider.NodeFactory[] provideNodeFactories() {
    return new NodeFactoryProvider.NodeFactory[]{
        new TextElementParser(),
        new FigureParser(),
        new VideoElementParser(),
        new AudioElementParser(),
        new FlashcardElementParser(),
        new TimelineParser(),
        new GuidedExampleParser(),
        new SlideshowParser(),
        new TextInputElementParser(),
        new McqDataElementParser(),
        new ImageIdentifierElementParser(),
        new AsideElementParser(),
        new BlockQuoteElementParser(),
        new MathMlElementParser(),
        new SurveyElementParser(),
        new UcaParser(),
        new GraphElementParser(),
        new ShowHideParser(),
        new TinyQuizElementParser(),
        new MatchingGameElementParser(),
        new AsideWorkedExampleParser(),
        new ListParser(),
        new JournalElementParser(),
        new AssessmentItemParser(),
        new ChapterOpenerParser(),
        new LearningObjectiveElementParser(),
        new FIBElementParser(),
        new TableElementParser(),
        new ParagraphAudioElementParser(),
        new PopoverContentParser(),
        new HtmlTableParser(),
        new LongDescriptionContentParser(),
        new PoetryParser(),
        new MultiColumnParser(),
        new PlayContentParser()
    };
  }

  /**
   * The XhtmlParser itself serves as the ContentLoader, so where a ContentLoader is injected it is
   * this parser and not ContentJsonParser.
   */
  public ContentLoader provideContentLoader(XhtmlParser parser) {
    return parser;
  }
}
