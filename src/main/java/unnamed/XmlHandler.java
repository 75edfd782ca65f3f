/*
 * Base SAX handler that parses a stream with a parser from the default SAXParserFactory. It
 * forwards document start, element start, text and document end events to four abstract hooks that
 * subclasses implement. Once stopHandling sets the finished flag, those forwards stop, though the
 * parser still reads to the end of the stream. getResult then supplies the subclass's result. The
 * language setting is read once at construction and exposed by getLocale.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlHandler extends DefaultHandler
{
    private String locale;
    private boolean finished;
    protected String text;

    public XmlHandler()
    {
        locale = Settings.getInstance().getLanguage();
    }

    public void parse(InputStream stream) throws IOException, ParserConfigurationException, SAXException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        parser.parse(stream, this);
    }

    /**
     * Only silences the hooks; it does not end the parse.
     */
    public final void stopHandling()
    {
        this.finished = true;
    }

    public abstract Object getResult();

    public final String getLocale()
    {
        return this.locale;
    }

    public void startDocument()
    {
        if (!this.finished)
        {
            this.onStart();
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        if (!this.finished)
        {
            this.onElement(qName, attributes);
        }
    }

    public void characters(char[] chars, int start, int length)
    {
        if (!this.finished)
        {
            this.onText(chars, start, length);
        }
    }

    /**
     * Element ends are not forwarded to subclasses.
     */
    public void endElement(String uri, String localName, String qName)
    {
    }

    public void endDocument()
    {
        if (!this.finished)
        {
            this.onEnd();
        }
    }

    protected abstract void onStart();

    protected abstract void onElement(String name, Attributes attributes);

    protected abstract void onText(char[] chars, int start, int length);

    protected abstract void onEnd();
}
