/*
 * Parses an XML description of playback transcoding options into a list of resolution entries,
 * each carrying its frame-rate and bitrate choices. It is a SAX handler: startElement records
 * which element's text is expected next in the state field, characters uses that state to fill the
 * entry being built, and endElement turns the collected frame-rate and bitrate lists into arrays
 * on that entry and appends the entry to resolutionList at its close. The callbacks rely on
 * document order: PlayConvert must open before any entry so the list exists, and an entry must be
 * open before its child text or rate lists arrive.
 */
package com.videogo.deviceability;

import com.videogo.util.LogUtil;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResolutionHandler extends DefaultHandler
{
    /**
     * Holds every finished entry in document order and can be read by other classes in the
     * package; it stays null if no PlayConvert element appears.
     */
    ArrayList<ConvertResolution> resolutionList = null;
    private ArrayList<ConvertFrameRate> frameRateList = null;
    private ArrayList<ConvertBitrate> bitrateList = null;
    private ConvertResolution currentResolution = null;
    ConvertResolution[] resolutions = null;
    private ConvertFrameRate[] frameRates = null;
    private ConvertBitrate[] bitrates = null;
    /**
     * These state codes name the element whose text is expected next; characters switches on them,
     * and states without a case there are ignored.
     */
    private final int stateConvert = 0x0100;
    private final int stateResolutionList = 0x0101;
    private final int stateResolutionEntry = 0x0102;
    private final int stateIndex = 0x0103;
    private final int stateName = 0x0104;
    private final int stateResolution = 0x0105;
    private final int stateFrameRateList = 0x0106;
    private final int stateBitrate = 0x0108;
    private final int stateMin = 0x0109;
    private final int stateMax = 0x0110;
    private final int stateRange = 0x0111;
    /**
     * -1 means no text is awaited, either at the start or after one text chunk has been consumed.
     */
    private int state = -1;

    @Override
    public void startDocument() throws SAXException
    {

    }

    @Override
    public void endDocument() throws SAXException
    {

    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        // Matching uses localName, not qName, and ignores case, so the parser must report local
        // names for any element to be recognised.
        if ("PlayConvert".equalsIgnoreCase(localName))
        {
            // A second PlayConvert element starts a new list and drops the entries gathered so
            // far.
            resolutionList = new ArrayList<ConvertResolution>();
            state = stateConvert;
        }
        else if ("VideoResolutionList".equalsIgnoreCase(localName))
        {
            state = stateResolutionList;
        }
        else if ("VideoResolutionEntry".equalsIgnoreCase(localName))
        {
            // Later Index, Name, Min, Max and rate lists all write to this object until the next
            // VideoResolutionEntry replaces it.
            currentResolution = new ConvertResolution();
            state = stateResolutionEntry;
        }
        else if ("Index".equalsIgnoreCase(localName))
        {
            state = stateIndex;
        }
        else if ("Name".equalsIgnoreCase(localName))
        {
            state = stateName;
        }
        else if ("Resolution".equalsIgnoreCase(localName))
        {
            state = stateResolution;
        }
        else if ("VideoFrameRate".equalsIgnoreCase(localName))
        {
            // A fresh list for each VideoFrameRate keeps one entry's rates from leaking into the
            // next.
            frameRateList = new ArrayList<ConvertFrameRate>();
            state = stateFrameRateList;
        }
        else if ("VideoBitrate".equalsIgnoreCase(localName))
        {
            bitrateList = new ArrayList<ConvertBitrate>();
            state = stateBitrate;
        }
        else if ("Min".equalsIgnoreCase(localName))
        {
            state = stateMin;
        }
        else if ("Max".equalsIgnoreCase(localName))
        {
            state = stateMax;
        }
        else if ("Range".equalsIgnoreCase(localName))
        {
            state = stateRange;
        }
        else
        {
            // Unknown elements set state 0, which characters ignores, so their text is never
            // stored in the previous field.
            state = 0;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        // Assumes a VideoResolutionEntry is open; the list collected by parseFrameRates is copied
        // in order into a new array and attached to the current entry.
        if ("VideoFrameRate".equalsIgnoreCase(localName))
        {
            frameRates = new ConvertFrameRate[frameRateList.size()];
            int index = 0;
            for (ConvertFrameRate frameRate : frameRateList)
            {
                frameRates[index] = frameRate;
                index++;
            }
            currentResolution.frameRates = frameRates;
        }
        else if ("VideoBitrate".equalsIgnoreCase(localName))
        {
            bitrates = new ConvertBitrate[bitrateList.size()];
            int index = 0;
            for (ConvertBitrate bitrate : bitrateList)
            {
                bitrates[index] = bitrate;
                index++;
            }
            currentResolution.bitrates = bitrates;
        }
        else if ("VideoResolutionEntry".equalsIgnoreCase(localName))
        {
            // The entry is added only at its closing tag, after its rate arrays are attached.
            resolutionList.add(currentResolution);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        String data = new String(ch, start, length);
        // After any handled state the state resets to -1, so if the parser splits one element's
        // text across several calls, only the first chunk is used.
        switch (state)
        {
            case stateConvert:
            {
                LogUtil.infoLog("ResolutionHandler", "文件支持转码回放");
                break;
            }
            case stateIndex:
            {
                currentResolution.code = parseInt(data);
                break;
            }
            case stateName:
            {
                currentResolution.name = data;
                break;
            }
            case stateMin:
            {
                // Min text is stored as height and Max text as width, and a value that is not a
                // number becomes -1.
                currentResolution.height = parseInt(data);
                break;
            }
            case stateMax:
            {
                currentResolution.width = parseInt(data);
                break;
            }
            case stateFrameRateList:
            {
                parseFrameRates(data);
                break;
            }
            case stateRange:
            {
                parseBitrates(data);
                break;
            }
            default:
                // Unhandled states return without resetting, so they stay in place until the next
                // startElement.
                return;
        }
        state = -1;

    }

    private void parseBitrates(String data)
    {
        // Each comma-separated piece goes to ConvertBitrate as-is, without trimming, so "512,1024"
        // adds two bitrates.
        String[] bitrateArray = data.split(",");
        for (String bitrate : bitrateArray)
            bitrateList.add(new ConvertBitrate(bitrate));
    }

    private void parseFrameRates(String data)
    {
        // Each comma-separated code is converted and paired with its display text; "0,17" adds (0,
        // "25/30") and (17, "25"), while " 17" with a space fails to parse, becomes -1 and gets
        // "undefined".
        String[] rateArray = data.split(",");
        for (String frameRate : rateArray)
        {
            // Maps the frame rate code to its display text
            String rate;
            switch (parseInt(frameRate))
            {
                case 0:// 全帧率
                    rate = "25/30";
                    break;
                case 1:
                    rate = "1/16";
                    break;
                case 2:
                    rate = "1/8";
                    break;
                case 3:
                    rate = "1/4";
                    break;
                case 4:
                    rate = "1/2";
                    break;
                case 5:
                    rate = "1";
                    break;
                case 6:
                    rate = "2";
                    break;
                case 7:
                    rate = "4";
                    break;
                case 8:
                    rate = "6";
                    break;
                case 9:
                    rate = "8";
                    break;
                case 10:
                    rate = "10";
                    break;
                case 11:
                    rate = "12";
                    break;
                case 12:
                    rate = "16";
                    break;
                case 13:
                    rate = "20";
                    break;
                case 14:
                    rate = "15";
                    break;
                case 15:
                    rate = "18";
                    break;
                case 16:
                    rate = "22";
                    break;
                case 17:
                    rate = "25";
                    break;
                case 18:
                    rate = "30";
                    break;
                case 19:
                    rate = "35";
                    break;
                case 20:
                    rate = "40";
                    break;
                case 21:
                    rate = "45";
                    break;
                case 22:
                    rate = "50";
                    break;
                case 23:
                    rate = "55";
                    break;
                case 24:
                    rate = "60";
                    break;
                case 25:
                    rate = "3";
                    break;
                case 26:
                    rate = "5";
                    break;
                case 27:
                    rate = "7";
                    break;
                case 28:
                    rate = "9";
                    break;
                case 29:
                    rate = "100";
                    break;
                case 30:
                    rate = "120";
                    break;
                case 31:
                    rate = "24";
                    break;
                case 32:
                    rate = "48";
                    break;
                case -2:
                    rate = "auto";
                    break;
                // Any code not listed, including -1 from a failed parse, is labelled "undefined".
                default:
                    rate = "undefined";
                    break;
            }
            // The code is parsed a second time here, which gives the same value as the switch
            // used.
            frameRateList.add(new ConvertFrameRate(
                    parseInt(frameRate), rate));
        }
    }

    /**
     * Returns -1 for any input Integer.valueOf rejects (null, empty, non-numeric or out of int
     * range) and prints the stack trace, so a failure cannot be told apart from a literal "-1".
     */
    private static int parseInt(String intString)
    {
        int resultInt = -1;
        try
        {
            resultInt = Integer.valueOf(intString).intValue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return resultInt;
    }
}
