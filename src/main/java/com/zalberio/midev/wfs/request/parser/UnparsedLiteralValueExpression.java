package com.zalberio.midev.wfs.request.parser;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.xml.XmlConvert;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;

/**
 * Holds a literal's raw text until the target attribute type is known; parse then turns it into a
 * typed literal expression.
 */
public class UnparsedLiteralValueExpression implements IExpression {

	private String m_value;
	private boolean m_mixedContent;

	public UnparsedLiteralValueExpression(final String value) {
		m_value = value;
	}
	
	/**
	 * Leaves the value null, so calling parse on such an instance fails with a
	 * NullPointerException, which is not turned into InvalidFilterException.
	 */
	public UnparsedLiteralValueExpression(final boolean mixedContent) {
		m_mixedContent = mixedContent;
	}

	// TODO: should understand value type before trying to parse
	public boolean isResolved() {
		return false;
	}

	public void verifySemantics() {}

	@Override
	public AttributeType getValueType() {
		// Null because the type is not fixed until parse is given one.
		return null;
	}

	public int getValueWidth() {
		return -1;
	}

	public CoordSys getValueCSys() {
		return null;
	}

	public ExpressionType getExpressionType() {
		return ExpressionType.CONSTANT;
	}

	public boolean isDeterministic() {
		return true;
	}

	public void evaluate(AllType result) {}

	@Override
	public IExpression getShallowCopy() {
		final UnparsedLiteralValueExpression copy = new UnparsedLiteralValueExpression(m_value);
		copy.m_mixedContent = m_mixedContent;
		return copy;
	}

	@Override
	public List<IExpression> getChildren() {
        return Collections.<IExpression>emptyList();
	}


	// TODO: should handle all attribute types
	// TODO: need to adjust date-time parsing to syntax required by DTAccess
    public IExpression parse(final AttributeType attributeType) {
        IExpression expression = null;

        try {
            switch (attributeType) {
            case BOOLEAN:
                expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseBoolean(m_value));
                break;
            case BYTE: // TODO: does the WFS request include byte values? check with DTAccess - could be sbyte or byte
                expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseByte(m_value));
                break;
            case CHAR:
                expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseChar(m_value));
                break;
            case DBASE_DECIMAL: // TODO: will this attribute type ever be an unparsed literal value expression? probably not
            case DOUBLE:
                expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseDouble(m_value));
                break;
            case FLOAT:
                expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseFloat(m_value));
                break;
            case INTEGER:
            // If we've got a "." then we can parse with parse Double
                if(m_value.contains(".")) {
                    expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseDouble(m_value));

                } else {
                    expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseInt(m_value));
                }
                break;
            case LONG_INTEGER:
                expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseLong(m_value));
                break;
            case SHORT_INTEGER:
                expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseShort(m_value));
                break;
            case STRING:
                expression = ExpressionFactory.createLiteralValueExpression(m_value);
                break;
            case DATE: // TODO: may get instances of invalid date format such as '2000-01-01*12:00:00Z' or '2000-01-01*12:00:00.000Z'
                // A trailing Z is cut off before parsing, so "2000-01-01Z" parses as "2000-01-01".
                if (m_value.endsWith("Z")) {
                    expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseDate(m_value.substring(0, m_value.length() - 1)));
                } else {
                    expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseDate(m_value));
                }
                break;
            case DATE_TIME: // Need to remove the "time offset from utc" bit
                // Offsets are folded into a plain local date time first, as parseDateToKnownFormat
                // describes.
                expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseDateTime(parseDateToKnownFormat(m_value)));
                break;
            case DATE_TIME_ZONE:
                expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseDateTimeZone(m_value));
                break;
            case TIME:
                expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseTime(m_value));
                break;
            case TIMESPAN: // TODO: check that string value matches syntax supported by DTAccess DataSource driver.
                expression = ExpressionFactory.createLiteralValueExpression(XmlConvert.parseTimespan(m_value));
                break;
            default:
                // Thrown inside the try, but InvalidFilterException is not among the caught types,
                // so it passes straight out.
                throw new InvalidFilterException(String.format("Failed to parse '%s' into unsupported attribute type %s", m_value, attributeType));
            }
            return expression;
        } catch (NumberFormatException e) {
            throw new InvalidFilterException(e);
        } catch (IllegalArgumentException e) {
            throw new InvalidFilterException(e);
        } catch (StringIndexOutOfBoundsException e) {
            throw new InvalidFilterException(e);
        }
    }

    /**
     * Generate a date string in a known format so we can parse it using IXmlReader, IXmlSimpleReader etc
     *
     * @param sourceDate - ISO8601 date string. yyyy-MM-ddTHH:mm:ss.SSSZ e.g. 2004-04-26T20:25:18.000Z
     * @return the date time in UTC without a UTC offset, formatted as yyyy-MM-dd'T'HH:mm:ss
     */
    private String parseDateToKnownFormat(String sourceDate) {
        String parsedDate = sourceDate;
        // Only values carrying a UTC offset (a sign after the time's T) or zone designator need converting
        if(sourceDate.contains("+") || sourceDate.contains("Z") || sourceDate.matches(".+T.+-.+")) {
            try {
                // The instant is rendered again in UTC, so "2004-04-26T20:25:18-05:00" gives
                // "2004-04-27T01:25:18".
                Calendar cal = DatatypeConverter.parseDateTime(sourceDate);
                Date date = new Date(cal.getTimeInMillis());

                // Milliseconds are dropped; ".000" and ".500" give the same result.
                final SimpleDateFormat simpleDateFormatDest = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                simpleDateFormatDest.setTimeZone(TimeZone.getTimeZone("UTC"));
                parsedDate = simpleDateFormatDest.format(date);

            } catch (final Exception ex) {
                // Raised as IllegalArgumentException so that parse turns it into
                // InvalidFilterException.
                throw new IllegalArgumentException("Unable to parse date time." + sourceDate, ex);
            }
        }

        return parsedDate;
    }

    /**
     * For an unparsed literal value expression that is in mixed content i.e. [junk]2007-01-01T[more junk]:[foo]00:00Z
     */
    public boolean isMixedContent() {
        return m_mixedContent;
    }

}
