/*
 * Turns subtitle data from a stream into a SubtitleFile: binary STL, SRT, ASS/SSA, SCC, TTML and
 * SMI each have a parser. Alongside them are helpers for player options, file names from URLs,
 * dp-to-pixel conversion and a separator-based field encoding. Every parser keys captions in
 * file.captions by start time in milliseconds, bumping the key by one while it is taken, and
 * writes problems it can skip past to file.log. parseStl calls loadDefaultStyles first, so
 * file.styles holds the ids that parseStlText composes when it picks a style and stores each
 * caption. parseAss, parseScc, parseTtml and parseSmi convert times to milliseconds (ASS and TTML
 * through clockTime) and store captions through addCaption, which formats the times back with
 * timecodeText.
 */
package app.media.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.android.media.video.player.abMediaPlayer
import app.control.StoragePermissionManager
import app.dialog.AppUtils
import subtitle.SubtitleCaption
import subtitle.SubtitleFile
import subtitle.SubtitleStyle
import subtitle.SubtitleTimecode
import video.player.audio.player.music.R
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.HashSet
import java.util.Locale
import java.util.regex.Pattern
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.InputSource

object FileUtils2 {
    /**
     * Reads a binary STL stream: a 1024-byte header, then tnb blocks of 128 bytes, each carrying
     * part or all of one caption. Captions are built across blocks and stored by parseStlText.
     * Returns null when the header is short and the file with finish set on success. On any
     * exception it prints the stack trace and returns the partly filled file without setting
     * finish.
     */
    @JvmStatic
    fun parseStl(fileInputStream: FileInputStream): SubtitleFile? {
        val file = SubtitleFile()
        val blockTti = ByteArray(1024)
        val blockTn = ByteArray(128)
        try {
            this.loadDefaultStyles(file)
            val read = fileInputStream.read(blockTti)
            var caption: SubtitleCaption? = null
            if (read < 1024) {
                return null
            }
            // The header numbers are ASCII digits. A non-digit field throws NumberFormatException,
            // and the outer catch turns that into an early return. disp_standard is later put
            // after the slash of each timecode as its fps field.
            val disp_standard = String(byteArrayOf(blockTti[6], blockTti[7])).toInt()
            val ctn = String(byteArrayOf(blockTti[12], blockTti[13])).toInt()
            val cct: ByteArray = kotlin.ByteArray(32)
            System.arraycopy(blockTti, 16, cct, 0, 32)
            val title: ByteArray = kotlin.ByteArray(32)
            System.arraycopy(blockTti, 48, title, 0, 32)
            // These five-character fields are trimmed before parsing, so a space-padded "   12"
            // reads as 12. tnb bounds the block loop, and tns is only compared with the count at
            // the end.
            val tnb = String(byteArrayOf(blockTti[0xEE], blockTti[0xEF], blockTti[0xF0], blockTti[0xF1], blockTti[0xF2])).trim().toInt()
            val tns = String(byteArrayOf(blockTti[0xF3], blockTti[0xF4], blockTti[0xF5], blockTti[0xF6], blockTti[0xF7])).trim().toInt()
            val notation = String(cct).trim() + " " + String(title).trim()
            // Table numbers 0 to 4 are accepted, with a warning for any value but 0. Other values
            // log a warning, and the text is still read the same way.
            if (ctn <= 4 && ctn >= 0) {
                if (ctn != 0) {
                    file.log += "Only latin alphabet supported for import from STL, other languages may produce unexpected results.\n\n"
                }
            }
            else {
                file.log += "Invalid Character Code table number, corrupt data? " +
                        "will try to parse anyways assuming it is latin.\n\n"
            }
            var ttiblock = 0
            // true while the current caption continues in the next block
            var continues = false
            // Counts captions whose last block has been read. It is the expected subtitle number
            // for the next block and the total checked against tns.
            var tnc = 0
            while (ttiblock < tnb) {
                // Each TTI block must be a full 128 bytes. A short read logs how many blocks were
                // read and stops, keeping the captions already stored.
                if (fileInputStream.read(blockTn) < 128) {
                    file.log += "Unexpected end of file, $ttiblock blocks read," +
                            " expecting $tnb blocks in total.\n\n"
                    break
                }
                // When the previous block ended its caption, a new object starts; otherwise the
                // same caption keeps collecting this block's text.
                if (!continues) {
                    caption = SubtitleCaption()
                }
                // check approximate progression
                if (blockTn[2] * 256 + blockTn[1] != tnc) {
                    // Bytes 1 and 2 form the number in little-endian order, so the first caption's
                    // blocks should read 0 and the second's 1. A mismatch is logged, but the block
                    // is still parsed.
                    file.log += "Unexpected subtitle number at TTI block $ttiblock. Parsing proceeds...\n\n"
                }
                // Byte is signed, so the unsigned values 255 and 254 arrive as -1 and -2. Any
                // other value marks the caption as continuing in the next block.
                val ebn = blockTn[3].toInt()
                continues = ebn != -1 && ebn != -2
                // blocks marked with -2 are skipped
                if (ebn != -2) {
                    // parse time code
                    val intime = "${blockTn[5]}:${blockTn[6]}:${blockTn[7]}:${blockTn[8]}"
                    // Each time part is a byte's decimal value, so bytes 10, 0, 5, 12 give
                    // "10:0:5:12". With disp_standard 25, the timecode string becomes
                    // "10:0:5:12/25".
                    val outtime = "${blockTn[9]}:${blockTn[10]}:${blockTn[11]}:${blockTn[12]}"
                    val justific = blockTn[14]
                    // Text and times are only read when byte 15 is zero. Other blocks are
                    // otherwise ignored, but they still count toward tnc if they end a caption.
                    if (blockTn[15].toInt() == 0) {
                        // read text
                        val text = ByteArray(112)
                        System.arraycopy(blockTn, 16, text, 0, 112)
                        // Start and end are assigned before each block's text is parsed; the
                        // block that ends the caption sets the final values.
                        if (!continues) {
                            caption!!.start = SubtitleTimecode("h:m:s:f/fps", "$intime/$disp_standard")
                            caption.end = SubtitleTimecode("h:m:s:f/fps", "$outtime/$disp_standard")
                            parseStlText(caption, text, justific.toInt(), file)
                        } else {
                            // parseStlText appends to caption.text, so a caption spread over
                            // several blocks gathers the text of all of them. The put that
                            // parseStlText makes at the end-of-text code is undone just below.
                            caption!!.start = SubtitleTimecode("h:m:s:f/fps", "$intime/$disp_standard")
                            caption.end = SubtitleTimecode("h:m:s:f/fps", "$outtime/$disp_standard")
                            parseStlText(caption, text, justific.toInt(), file)
                            // the caption is stored once, by the block that ends it
                            file.captions.values.remove(caption)
                        }
                    }
                    // tnc grows once per caption, on the block that ends it, whether or not that
                    // block's text was read.
                    if (!continues) {
                        tnc++
                    }
                }
                ttiblock++
            }
            // A count mismatch is only logged; the parsed captions are still returned.
            if (tnc != tns) {
                file.log += "Number of parsed subtitles ($tnc) different from expected " +
                        "number of subtitles ($tns).\n\n"
            }
            fileInputStream.close()
            file.finish = true
            return file
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Parses SRT blocks, each a number line, a time line and text lines ended by a blank line. A
     * block with an unexpected number or a bad time line is logged and skipped. Reaching the end
     * of the stream inside a block is logged and stops parsing; any other error closes the stream
     * and is rethrown.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun parseSrt(fileInputStream: FileInputStream, encoding: String?): SubtitleFile {
        val file = SubtitleFile()
        var caption = SubtitleCaption()
        val r = if (encoding == null) BufferedReader(InputStreamReader(fileInputStream)) else BufferedReader(InputStreamReader(fileInputStream, encoding))
        // remove BOM
        var s: String? = r.readLine()?.replace("\uFEFF", "")
        var n = 1
        // i tracks the current line number for log messages and is advanced alongside each
        // readLine.
        var i = 0
        while (s != null) {
            try {
                ++i
                // Trimming every char up to ' ' removes spaces and control characters, including a
                // stray carriage return.
                var line = s.trim { it <= ' ' }
                if (!line.isEmpty()) {
                    var readTime = true
                    //read number
                    try {
                        // n only advances on a match, so after a skipped block the next block is
                        // checked against the same n. A non-numeric line fails the same way
                        // through toInt.
                        if (line.toInt() != n) throw Exception()
                        ++n
                    } catch (ignored: Exception) {
                        file.log += "$n expected at line $i\n skipping to next line\n\n"
                        readTime = false
                    }

                    //read time line (moves i)
                    if (readTime) {
                        try {
                            ++i
                            // The first and last 12 characters are the two times: "00:00:01,000
                            // --> 00:00:04,500" gives start 00:00:01,000 and end 00:00:04,500. A
                            // line shorter than 12 characters throws, and the error is logged.
                            line = r.readLine().trim { it <= ' ' }
                            val start = line.substring(0, 12)
                            val end = line.substring(line.length - 12, line.length)
                            caption.start = SubtitleTimecode("hh:mm:ss,ms", start)
                            caption.end = SubtitleTimecode("hh:mm:ss,ms", end)
                        } catch (ignored: Exception) {
                            file.log += "incorrect time format at line $i"
                            readTime = false
                        }
                    }

                    //read text (moves i)
                    if (readTime) {
                        ++i
                        line = r.readLine().trim { it <= ' ' }
                        var text = ""
                        // Text lines run until a blank line, and each is followed by "<br />", so
                        // "Hi" and "there" become "Hi<br />there<br />". A null readLine here
                        // throws NullPointerException, which is caught below as an unfinished last
                        // caption.
                        while (!line.isEmpty()) {
                            text += line + "<br />"
                            line = r.readLine().trim { it <= ' ' }
                            ++i
                        }
                        caption.text = text

                        //add caption to the list, moving the key forward on collisions
                        val newkey = caption.start!!.millis
                        var key = newkey
                        // The map key moves, not caption.start: two captions at 5000 ms are stored
                        // under 5000 and 5001.
                        while (file.captions.containsKey(key)) {
                            ++key
                        }
                        if (key != newkey) file.log += "caption with same start time found...\n\n"
                        file.captions[key] = caption
                    }

                    //skip all lines until next empty line
                    while (!line.isEmpty()) {
                        line = r.readLine().trim { it <= ' ' }
                        ++i
                    }

                    // After a complete caption, line is already blank, so the skip loop above does
                    // nothing; after a skipped block it consumes the rest of that block. A new
                    // caption object is needed because the old one may now be in the map.
                    caption = SubtitleCaption()
                }
                s = r.readLine()
            } catch (e: NullPointerException) {
                // The loop breaks here and the stream is closed after it, so the captions read so
                // far are kept.
                file.log += "unexpected end of file, maybe last caption is not complete.\n\n"
                break
            } catch (e: Throwable) {
                // Any other failure closes the stream before propagating, since the close after
                // the loop is not reached.
                fileInputStream.close()
                throw e
            }

        }
        fileInputStream.close()
        return file
    }

    // Captions from the formats below are stored the way parseSrt stores them: "hh:mm:ss,ms"
    // timecodes, every text line followed by "<br />", no style, keyed by start time in ms and
    // moved forward on collisions. Blank lines are dropped and an all-blank caption is skipped.
    private fun addCaption(file: SubtitleFile, start: Int, end: Int, lines: List<String>) {
        val text = lines.map { it.trim() }.filter { it.isNotEmpty() }
        // A caption with a negative start is dropped as well.
        if (text.isEmpty() || start < 0) return
        val caption = SubtitleCaption()
        caption.start = SubtitleTimecode("hh:mm:ss,ms", timecodeText(start))
        // An end earlier than the start is raised to it: start 5000 with end 4000 stores
        // 00:00:05,000 for both.
        caption.end = SubtitleTimecode("hh:mm:ss,ms", timecodeText(maxOf(start, end)))
        caption.text = text.joinToString("") { "$it<br />" }
        var key = start
        while (file.captions.containsKey(key)) ++key
        if (key != start) file.log += "caption with same start time found...\n\n"
        file.captions[key] = caption
    }

    /**
     * Splits milliseconds into fields: 3723004 becomes "01:02:03,004". Hours past 99 just print
     * more digits.
     */
    private fun timecodeText(ms: Int): String =
        String.format(Locale.US, "%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000)

    // A null encoding uses the platform default charset, as in parseSrt.
    private fun readerFor(fileInputStream: FileInputStream, encoding: String?): BufferedReader =
        if (encoding == null) BufferedReader(InputStreamReader(fileInputStream)) else BufferedReader(InputStreamReader(fileInputStream, encoding))

    // "H:MM:SS.cc" (ASS), "HH:MM:SS.mmm" or "HH:MM:SS:FF" with frames at fps (TTML).
    private fun clockTime(value: String, fps: Double): Int {
        // Hours and minutes are whole numbers, seconds may have a fraction, and a fourth part
        // counts frames at fps. "0:01:02.50" gives 60000 + 2500 = 62500 ms; "00:00:01:15" at 30
        // fps gives 1000 + 500 = 1500 ms. Fewer than three parts or non-numeric text throws, and
        // the callers catch it.
        val p = value.trim().split(':')
        val ms = (p[0].toLong() * 60 + p[1].toLong()) * 60000 + Math.round(p[2].toDouble() * 1000) +
                if (p.size > 3) Math.round(p[3].toDouble() * 1000 / fps) else 0L
        return ms.toInt()
    }

    /**
     * Reads ASS or SSA script text, looking only at Dialogue lines inside [Events] and mapping
     * their fields by the latest Format line there. The start, end and text of each dialogue
     * become one caption through addCaption. A line that can't be parsed is logged with its line
     * number and skipped.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun parseAss(fileInputStream: FileInputStream, encoding: String?): SubtitleFile {
        val file = SubtitleFile()
        // Used until a Format line in [Events] says otherwise. SSA has "Marked" where ASS has
        // "Layer"; the field count is the same.
        var format = listOf("layer", "start", "end", "style", "name", "marginl", "marginr", "marginv", "effect", "text")
        // Set by each section header line, so Dialogue lines outside [Events] are ignored.
        var inEvents = false
        try {
            readerFor(fileInputStream, encoding).useLines { lines ->
                for ((i, raw) in lines.withIndex()) {
                    val line = raw.replace("\uFEFF", "").trim()
                    // Section names are compared without regard to case, and any other header
                    // switches inEvents off.
                    if (line.startsWith("[")) inEvents = line.equals("[Events]", true)
                    else if (inEvents && line.startsWith("Format:", true)) format = line.substring(7).split(",").map { it.trim().lowercase() }
                    else if (inEvents && line.startsWith("Dialogue:", true)) {
                        // With the default format, "Dialogue:
                        // 0,0:00:01.00,0:00:03.50,Default,,0,0,0,,Hi, there" splits into ten
                        // fields, and the text field keeps "Hi, there". A Format line without a
                        // text or start field makes indexOf return -1 and the lookup throw, so
                        // each dialogue is then logged as incorrect.
                        try {
                            // Text is the last field and may itself contain commas.
                            val fields = line.substring(9).split(",", limit = format.size).map { it.trim() }
                            // Override tags such as {\i1} are removed; \N and \n are line breaks, \h a space.
                            val text = fields[format.indexOf("text")].replace(Regex("\\{[^}]*\\}"), "").replace("\\h", " ")
                            // The 100.0 frame rate only matters if a time has a fourth part;
                            // "0:00:03.50" becomes 3500 ms. The text is not HTML-encoded here,
                            // unlike in parseScc and parseTtml.
                            addCaption(file, clockTime(fields[format.indexOf("start")], 100.0),
                                clockTime(fields[format.indexOf("end")], 100.0), text.split("\\N", "\\n"))
                        } catch (e: Exception) {
                            // i counts from zero, so the logged line number is one-based.
                            file.log += "incorrect dialogue line at line ${i + 1}\n skipping to next line\n\n"
                        }
                    }
                }
            }
        } finally {
            // Reader errors are not caught above; they propagate after this close.
            fileInputStream.close()
        }
        return file
    }

    /**
     * Decodes SCC lines, each a timecode followed by hex words, into captions, following only
     * channel 1. Text gathered in buffer reaches the screen through show, which closes the caption
     * on screen and opens the next, so each stored caption runs until the next change. Lines that
     * don't parse are logged and skipped, and the stream is closed whether or not parsing fails.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun parseScc(fileInputStream: FileInputStream, encoding: String?): SubtitleFile {
        val file = SubtitleFile()
        // CEA-608 basic characters are ASCII except these codes.
        val special = mapOf(0x2a to 'á', 0x5c to 'é', 0x5e to 'í', 0x5f to 'ó', 0x60 to 'ú', 0x7b to 'ç', 0x7c to '÷', 0x7d to 'Ñ', 0x7e to 'ñ', 0x7f to '█')
        // The groups are hours, minutes, seconds, separator, frames and the rest of the line; the
        // ";" and "," separators mark drop-frame timecodes.
        val lineRegex = Regex("^(\\d+):(\\d+):(\\d+)([:;.,])(\\d+)\\s+(.*)$")
        // Pop-on text is loaded into non-displayed memory; roll-up and paint-on text is written to
        // the buffer and shown at the end of its SCC line.
        val buffer = StringBuilder()
        // shown is the text now on screen and shownAt the time it appeared; shown is null when
        // nothing is displayed.
        var shown: String? = null
        var shownAt = 0
        // Starts in pop-on mode; roll-up or paint-on codes switch it off until a
        // resume-caption-loading code comes.
        var popOn = true
        // Remembers the channel of the last control code. Character pairs after a channel 2 code
        // are dropped until a channel 1 code comes.
        var channel2 = false
        // Holds the last control word so that its repeat can be ignored. Text or the repeat itself
        // resets it to -1, so a third copy counts again.
        var lastCode = -1
        // Time in ms of the word being handled; after the loop, it is the time of the last word
        // read.
        var time = 0
        // Ends the caption on screen at t and shows text (if not blank) from t.
        fun show(text: String?, t: Int) {
            // The previous caption ends at t. Its text is HTML-encoded, so a "<" shows literally,
            // and each row becomes one line. Blank new text leaves the screen empty, which is how
            // show(null, t) erases.
            shown?.let { addCaption(file, shownAt, t, TextUtils.htmlEncode(it).split("\n")) }
            shown = text?.takeIf { it.isNotBlank() }
            shownAt = t
        }
        try {
            readerFor(fileInputStream, encoding).useLines { lines ->
                for ((i, raw) in lines.withIndex()) {
                    val line = raw.replace("\uFEFF", "").trim()
                    if (line.isEmpty() || line.startsWith("Scenarist_SCC", true)) continue
                    val m = lineRegex.find(line)
                    if (m == null) {
                        file.log += "unexpected line ${i + 1}\n skipping to next line\n\n"
                        continue
                    }
                    val (h, mi, s, sep, f, words) = m.destructured
                    // Timecodes count 30 frames a second at 29.97 fps; drop-frame (";") labels skip
                    // frames 0 and 1 of each minute not divisible by ten.
                    val minutes = h.toLong() * 60 + mi.toLong()
                    // Without drop-frame, "00:00:10:00" is 300 frames, and 300 * 1001 / 30 = 10010
                    // ms.
                    var frames = (minutes * 60 + s.toLong()) * 30 + f.toLong()
                    // With drop-frame, "00:01:00;02" is 1802 frames, minus 2 for the one minute
                    // not divisible by ten, leaving 1800 frames, which is 60060 ms.
                    if (sep == ";" || sep == ",") frames -= 2 * (minutes - minutes / 10)
                    // lineTime is the time of the line's first frame; roll-up and paint-on text
                    // shows from here.
                    val lineTime = (frames * 1001 / 30).toInt()
                    // Each two-byte word takes one frame.
                    for ((k, word) in words.split(Regex("\\s+")).withIndex()) {
                        // A word that isn't hex is skipped but still takes its frame, since k
                        // counts every word.
                        val w = word.toIntOrNull(16) ?: continue
                        time = ((frames + k) * 1001 / 30).toInt()
                        // Bytes carry odd parity in bit 7, which is stripped.
                        val b1 = (w shr 8) and 0x7f
                        // For example, the word 9420 gives b1 = 0x14 and b2 = 0x20, which is
                        // resume caption loading below.
                        val b2 = w and 0x7f
                        // A first byte outside 0x10..0x1F means a pair of characters rather than a
                        // control code.
                        if (b1 !in 0x10..0x1f) {
                            lastCode = -1
                            // Bytes below 0x20, such as the 00 left from 8080 padding, add
                            // nothing. Codes in the special map replace the ASCII character.
                            if (!channel2) for (b in intArrayOf(b1, b2)) if (b >= 0x20) buffer.append(special[b] ?: b.toChar())
                            continue
                        }
                        // Control codes are sent twice; the repeat is ignored. Only channel 1 is kept.
                        if (w == lastCode) { lastCode = -1; continue }
                        lastCode = w
                        // Bit 0x08 of the first byte selects channel 2, so 1C 20 is the channel 2
                        // twin of 14 20.
                        channel2 = b1 and 0x08 != 0
                        if (channel2) continue
                        // Branches are tried in order, so the 0x14 codes are matched before the
                        // general preamble test at the end. Codes matching no branch do nothing.
                        when {
                            b1 == 0x14 && b2 == 0x20 -> popOn = true                                  // resume caption loading
                            b1 == 0x14 && (b2 in 0x25..0x27 || b2 == 0x29) -> popOn = false           // roll-up, paint-on
                            // Pop-on text appears at this word's time and ends whatever was on
                            // screen, and buffer is cleared for the next caption.
                            b1 == 0x14 && b2 == 0x2f -> { show(buffer.toString(), time); buffer.setLength(0) } // end of caption
                            b1 == 0x14 && b2 == 0x2c -> show(null, time)                             // erase displayed memory
                            b1 == 0x14 && b2 == 0x2e -> buffer.setLength(0)                          // erase non-displayed memory
                            b1 == 0x14 && b2 == 0x21 -> if (buffer.isNotEmpty()) buffer.setLength(buffer.length - 1) // backspace
                            // b2 - 0x30 indexes the 16-character string, so 11 37 appends '♪' and
                            // 11 39 a space.
                            b1 == 0x11 && b2 in 0x30..0x3f -> buffer.append("®°½¿™¢£♪à èâêîôû"[b2 - 0x30])  // special characters
                            b1 == 0x11 && b2 in 0x20..0x2f -> buffer.append(' ')                      // mid-row code
                            // A preamble starts a new row. A newline is added only between rows,
                            // never at the start of buffer or twice in a row.
                            b1 <= 0x17 && b2 >= 0x40 -> if (buffer.isNotEmpty() && buffer.last() != '\n') buffer.append('\n') // preamble: new row
                        }
                    }
                    // When the buffer holds only blanks, nothing changes and the current caption
                    // stays up.
                    if (!popOn && buffer.isNotBlank()) {
                        show(buffer.toString(), lineTime)
                        buffer.setLength(0)
                    }
                }
            }
            // A caption never erased stays for three seconds.
            if (shown != null) show(null, maxOf(time, shownAt + 3000))
        } finally {
            fileInputStream.close()
        }
        return file
    }

    /**
     * Parses a TTML or DFXP XML document and turns each p element with a begin time into a
     * caption. Times accept clock values and offsets in h, m, s, ms, f and t units, using the
     * root's frameRate and tickRate. Text comes from all nested text nodes, with br as a line
     * break. A paragraph with a bad time is logged and skipped.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun parseTtml(fileInputStream: FileInputStream, encoding: String?): SubtitleFile {
        val file = SubtitleFile()
        val factory = DocumentBuilderFactory.newInstance()
        // Namespace awareness gives nodes a localName and lets getElementsByTagNameNS match p in
        // any namespace.
        factory.isNamespaceAware = true
        val doc = try {
            // Without an encoding the XML declaration decides.
            factory.newDocumentBuilder().parse(if (encoding == null) InputSource(fileInputStream) else InputSource(InputStreamReader(fileInputStream, encoding)))
        } finally {
            // The whole document is parsed before any caption is read, so the stream is closed at
            // once, also when parsing throws.
            fileInputStream.close()
        }
        // Attributes are matched by local name, so any TTML or DFXP namespace prefix works.
        fun attr(e: Element, name: String): String? {
            val a = e.attributes
            // Without a localName, the part of nodeName after the colon is used, so
            // "tts:frameRate" still matches "frameRate".
            for (k in 0 until a.length) if ((a.item(k).localName ?: a.item(k).nodeName.substringAfter(':')) == name) return a.item(k).nodeValue
            return null
        }
        // frameRate defaults to 30 and tickRate to 1 when missing or not numeric; both only matter
        // for frame and tick values.
        val fps = attr(doc.documentElement, "frameRate")?.toDoubleOrNull() ?: 30.0
        val tickRate = attr(doc.documentElement, "tickRate")?.toDoubleOrNull() ?: 1.0
        val offset = Regex("^([\\d.]+)(h|ms|m|s|f|t)$")
        // Clock times "HH:MM:SS.mmm" / "HH:MM:SS:FF", or offsets such as "12.5s" or "500ms".
        fun time(value: String?): Int? {
            val v = value?.trim() ?: return null
            // A value that isn't a plain offset falls through to clockTime. Offsets: "12.5s" gives
            // 12500, "500ms" 500, "90f" at 30 fps 3000, and "20000000t" at tickRate 10000000 gives
            // 2000.
            val m = offset.find(v) ?: return clockTime(v, fps)
            val unit = when (m.groupValues[2]) { "h" -> 3600000.0; "m" -> 60000.0; "s" -> 1000.0; "ms" -> 1.0; "f" -> 1000 / fps; else -> 1000 / tickRate }
            return Math.round(m.groupValues[1].toDouble() * unit).toInt()
        }
        // Whitespace in text collapses to one space; <br/> becomes a line break.
        fun text(node: Node, out: StringBuilder) {
            val children = node.childNodes
            for (c in 0 until children.length) {
                val child = children.item(c)
                // Elements other than br are walked into, so text inside nested elements is kept
                // in order. Each run of whitespace, newlines included, becomes one space.
                if (child.nodeType == Node.TEXT_NODE || child.nodeType == Node.CDATA_SECTION_NODE) out.append(child.nodeValue.replace(Regex("\\s+"), " "))
                else if ((child.localName ?: child.nodeName) == "br") out.append('\n')
                else text(child, out)
            }
        }
        // Matches p elements in any namespace, in document order, nested ones included.
        val ps = doc.getElementsByTagNameNS("*", "p")
        for (k in 0 until ps.length) {
            val p = ps.item(k) as Element
            try {
                // A p without begin is skipped without a log entry. Only the p's own attributes
                // are read, none from its parents.
                val start = time(attr(p, "begin")) ?: continue
                // end wins over dur: begin "2s" with dur "1.5s" ends at 3500 ms. With neither, the
                // end equals the start.
                val end = time(attr(p, "end")) ?: (start + (time(attr(p, "dur")) ?: 0))
                val sb = StringBuilder()
                text(p, sb)
                // Encoding happens before the split, so the newlines from br survive and each
                // marks a new caption line.
                addCaption(file, start, end, TextUtils.htmlEncode(sb.toString()).split("\n"))
            } catch (e: Exception) {
                // Bad time values throw from time or clockTime and land here. k is zero-based, so
                // the logged number is one-based.
                file.log += "incorrect time format in paragraph ${k + 1}\n skipping to next paragraph\n\n"
            }
        }
        return file
    }

    /**
     * Reads a SAMI file as text and makes a caption from each SYNC block, ending it where the next
     * SYNC starts. Markup is handled with regular expressions rather than an XML parser, so tags
     * need not be closed. The stream is closed right after reading, before any parsing.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun parseSmi(fileInputStream: FileInputStream, encoding: String?): SubtitleFile {
        val file = SubtitleFile()
        val content = try { readerFor(fileInputStream, encoding).readText() } finally { fileInputStream.close() }
        val options = setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
        // A SYNC block runs up to the next SYNC or </BODY>.
        val syncs = Regex("<sync[^>]*?start\\s*=\\s*[\"']?(\\d+)[^>]*>(.*?)(?=<sync|</body|$)", options).findAll(content).toList()
        // A SYNC is recognised only with a start attribute of digits, quoted or not, in any letter
        // case. Blocks are taken in file order, not sorted by start.
        for ((n, m) in syncs.withIndex()) {
            val start = m.groupValues[1].toInt()
            // Each caption ends where the next SYNC starts, so a blank (&nbsp;) SYNC just ends the
            // one before it. The last one stays for five seconds.
            val end = if (n + 1 < syncs.size) syncs[n + 1].groupValues[1].toInt() else start + 5000
            // Source whitespace collapses as in HTML, <br> is a line break and <P> tags go; other
            // markup such as <font> or <i> is kept for display.
            val text = m.groupValues[2].replace(Regex("\\s+"), " ").replace(Regex("<br\\s*/?>", options), "\n")
                .replace(Regex("</?p\\b[^>]*>", options), "").replace(Regex("&nbsp;?", options), " ")
            // Start=1000 with "Hi" followed by Start=3000 stores Hi from 1000 to 3000 ms. If the
            // next start is lower than this one, addCaption raises the end to the start.
            addCaption(file, start, end, text.split("\n"))
        }
        return file
    }

    /**
     * Decodes the 112 text bytes of one STL block into caption.text, appending to any text already
     * there, and tracks colour, italic, underline and accent state along the way. On the
     * end-of-text code, it picks a style from file.styles and stores the caption by start time.
     * Without that code, this call stores nothing. It relies on loadDefaultStyles having filled
     * file.styles and on caption.start being set.
     */
    @JvmStatic
    fun parseStlText(caption: SubtitleCaption, bytes: ByteArray, justific: Int, file: SubtitleFile) {
        // Colour, underline and italic only affect the style chosen at the end, so the last values
        // set before end-of-text apply to the whole caption.
        var color = "white"
        var line = ""
        // Holds an accent byte waiting for the next printable character; 0 means none.
        var accent: Byte = 0
        var underline = false
        var italic = false
        var index = 0
        while (index < bytes.size) {
            val current = bytes[index]
            // Byte is signed: -128..-113 are the unsigned values 128..143, handled as control
            // codes; -64..-49 (192..207) are accent prefixes; and other negative bytes are
            // skipped.
            if (current < 0) {
                if (current <= -113) {
                    // jump doubled control codes
                    if (index + 1 < bytes.size && current == bytes[index + 1]) index++
                    val code = bytes[index].toInt()
                    // A doubled code is read once: index has moved to the second copy, so the pair
                    // counts as a single code.
                    if (code == -118) {
                        // line break
                        caption.text = caption.text + line + "<br />"
                        line = ""
                    } else if (code == -113) {
                        // end of text: store the caption with its style
                        caption.text = caption.text + line
                        // The style id is the colour plus U, then I, so red underlined italic text
                        // looks up "redUI", matching the ids made by loadDefaultStyles.
                        if (underline) {
                            color += "U"
                        }
                        if (italic) {
                            color += "I"
                        }
                        var style = file.styles[color]
                        // justification 1 is left, 3 is right
                        if (justific == 1) {
                            // Left or right alignment adds L or R and derives a style from the
                            // base one on first use, caching it in file.styles, so "yellowIL" is
                            // made once. Other justification values keep the base style.
                            color += "L"
                            style =
                                if (file.styles[color] == null) {
                                    val newstyle = SubtitleStyle(color, style)
                                    newstyle.alignment = "bottom-left"
                                    file.styles[color] = newstyle
                                    newstyle
                                } else {
                                    file.styles[color]
                                }
                        } else if (justific == 3) {
                            color += "R"
                            style =
                                if (file.styles[color] == null) {
                                    val newstyle = SubtitleStyle(color, style)
                                    newstyle.alignment = "bottom-rigth"
                                    file.styles[color] = newstyle
                                    newstyle
                                } else {
                                    file.styles[color]
                                }
                        }
                        // If file.styles lacks the id, style is null here.
                        caption.style = style
                        //ensure different start
                        var key = caption.start!!.millis
                        // The same collision rule as in parseSrt applies: the key moves up by one
                        // ms until it is free.
                        while (file.captions.containsKey(key)) {
                            key += 1
                        }
                        file.captions[key] = caption
                        // Setting index to the array size ends the loop, so bytes after the
                        // end-of-text code are not read.
                        index = bytes.size
                        line = ""
                    } else {
                        // Italic and underline switch on and off; other codes in this range change
                        // nothing.
                        when (code) {
                            -128 -> italic = true
                            -127 -> italic = false
                            -126 -> underline = true
                            -125 -> underline = false
                        }
                    }
                } else if (current >= -64 && current <= -49) {
                    // accent prefix for the next character
                    accent = current
                }
            } else if (current < 0x20) {
                // colour codes
                if (index + 1 < bytes.size && current == bytes[index + 1]) index++
                when (bytes[index].toInt()) {
                    // Only codes 0 to 7 choose a colour; 8 to 31 leave it as is. A doubled colour
                    // code is read once.
                    0 -> {
                        color = "black"
                    }
                    1 -> {
                        color = "red"
                    }
                    2 -> {
                        color = "green"
                    }
                    3 -> {
                        color = "yellow"
                    }
                    4 -> {
                        color = "blue"
                    }
                    5 -> {
                        color = "magenta"
                    }
                    6 -> {
                        color = "cyan"
                    }
                    7 -> {
                        color = "white"
                    }
                }
            } else {
                // Printable bytes from 0x20 up become one-character strings, taking any pending
                // accent into account.
                var character = String(byteArrayOf(current))
                // Only the listed prefix and letter pairs are converted. Any other pair keeps the
                // plain letter, and the prefix is dropped either way.
                if (accent.toInt() != 0) {
                    val prefix = accent.toInt()
                    val letter = bytes[index].toInt()
                    if (prefix == -62 && letter == 'e'.code) {
                        character = "é"
                    }
                    else if (prefix == -56 && letter == 'i'.code) {
                        character = "ï"
                    }
                    else if (prefix == -63 && letter == 'a'.code) {
                        character = "à"
                    }
                    else if (prefix == -56 && letter == 'e'.code) {
                        character = "ë"
                    }
                    else if (prefix == -61 && letter == 'e'.code) {
                        character = "ê"
                    }
                    else if (prefix == -63 && letter == 'u'.code) {
                        character = "ù"
                    }
                    else if (prefix == -61 && letter == 'i'.code) {
                        character = "î"
                    }
                    else if (prefix == -63 && letter == 'e'.code) {
                        character = "è"
                    }
                    else if (prefix == -61 && letter == 'a'.code) {
                        character = "â"
                    }
                    else if (prefix == -61 && letter == 'o'.code) {
                        character = "ô"
                    }
                    else if (prefix == -61 && letter == 'u'.code) {
                        character = "û"
                    }
                    else if (prefix == -53 && letter == 'c'.code) {
                        character = "ç"
                    }
                    else if (prefix == -56 && letter == 'a'.code) {
                        character = "ä"
                    }
                    else if (prefix == -56 && letter == 'o'.code) {
                        character = "ö"
                    }
                    else if (prefix == -56 && letter == 'u'.code) {
                        character = "ü"
                    }
                    accent = 0
                }
                // line collects characters until a break or end-of-text code moves it into
                // caption.text.
                line += character
            }
            index++
        }
    }

    @JvmStatic
    fun loadDefaultStyles(file: SubtitleFile) {
        var s = SubtitleStyle("white")
        s.attributes = SubtitleStyle.attr("name", "white")
        file.styles[s.id] = s
        s = SubtitleStyle("whiteU", s)
        s.underline = true
        file.styles["whiteU"] = s
        s = SubtitleStyle("whiteUI", s)
        s.italic = true
        file.styles["whiteUI"] = s
        s = SubtitleStyle("whiteI", s)
        s.underline = false
        file.styles["whiteI"] = s
        s = SubtitleStyle("green")
        s.attributes = SubtitleStyle.attr("name", "green")
        file.styles[s.id] = s
        s = SubtitleStyle("greenU", s)
        s.underline = true
        file.styles["greenU"] = s
        s = SubtitleStyle("greenUI", s)
        s.italic = true
        file.styles["greenUI"] = s
        s = SubtitleStyle("greenI", s)
        s.underline = false
        file.styles["greenI"] = s
        s = SubtitleStyle("blue")
        s.attributes = SubtitleStyle.attr("name", "blue")
        file.styles[s.id] = s
        s = SubtitleStyle("blueU", s)
        s.underline = true
        file.styles["blueU"] = s
        s = SubtitleStyle("blueUI", s)
        s.italic = true
        file.styles["blueUI"] = s
        s = SubtitleStyle("blueI", s)
        s.underline = false
        file.styles["blueI"] = s
        s = SubtitleStyle("cyan")
        s.attributes = SubtitleStyle.attr("name", "cyan")
        file.styles[s.id] = s
        s = SubtitleStyle("cyanU", s)
        s.underline = true
        file.styles["cyanU"] = s
        s = SubtitleStyle("cyanUI", s)
        s.italic = true
        file.styles["cyanUI"] = s
        s = SubtitleStyle("cyanI", s)
        s.underline = false
        file.styles["cyanI"] = s
        s = SubtitleStyle("red")
        s.attributes = SubtitleStyle.attr("name", "red")
        file.styles[s.id] = s
        s = SubtitleStyle("redU", s)
        s.underline = true
        file.styles["redU"] = s
        s = SubtitleStyle("redUI", s)
        s.italic = true
        file.styles["redUI"] = s
        s = SubtitleStyle("redI", s)
        s.underline = false
        file.styles["redI"] = s
        s = SubtitleStyle("yellow")
        s.attributes = SubtitleStyle.attr("name", "yellow")
        file.styles[s.id] = s
        s = SubtitleStyle("yellowU", s)
        s.underline = true
        file.styles["yellowU"] = s
        s = SubtitleStyle("yellowUI", s)
        s.italic = true
        file.styles["yellowUI"] = s
        s = SubtitleStyle("yellowI", s)
        s.underline = false
        file.styles["yellowI"] = s
        s = SubtitleStyle("magenta")
        s.attributes = SubtitleStyle.attr("name", "magenta")
        file.styles[s.id] = s
        s = SubtitleStyle("magentaU", s)
        s.underline = true
        file.styles["magentaU"] = s
        s = SubtitleStyle("magentaUI", s)
        s.italic = true
        file.styles["magentaUI"] = s
        s = SubtitleStyle("magentaI", s)
        s.underline = false
        file.styles["magentaI"] = s
        s = SubtitleStyle("black")
        s.attributes = SubtitleStyle.attr("name", "black")
        file.styles[s.id] = s
        s = SubtitleStyle("blackU", s)
        s.underline = true
        file.styles["blackU"] = s
        s = SubtitleStyle("blackUI", s)
        s.italic = true
        file.styles["blackUI"] = s
        s = SubtitleStyle("blackI", s)
        s.underline = false
        file.styles["blackI"] = s
    }

    /**
     * Sets options on an abMediaPlayer from the app's preferences. Each option key is decoded from
     * a stored string, then passed to player.A with a category constant and a numeric value, or to
     * player.B with the string of a chosen pixel format. Nothing is set when player or libSettings
     * is null.
     */
    @JvmStatic
    fun configurePlayer(player: abMediaPlayer?, libSettings: StoragePermissionManager?, useMediaCodec: Boolean) {

        // These category values go in the first argument of A.
        val OPT_CATEGORY_FORMAT = 1

        val OPT_CATEGORY_CODEC = 2

        val OPT_CATEGORY_PLAYER = 4

        // Used as the pixel format value when the preference is empty.
        val SDL_FCC_RV32 = 842225234L

        // option keys are stored encoded
        val enabledOption = AppUtils.decodeUrlBase64("c3VidGl0bGU%3D%0A")
        val codecFlag1 = AppUtils.decodeUrlBase64("bWVkaWFjb2RlYy1tcGVnNA%3D%3D%0A")
        val codecFlag2 = AppUtils.decodeUrlBase64("bWVkaWFjb2RlYy1hdmM%3D%0A")
        val codecFlag3 = AppUtils.decodeUrlBase64("bWVkaWFjb2RlYy1oZXZj%0A")
        val codecFlag4 = AppUtils.decodeUrlBase64("bWVkaWFjb2RlYy1tcGVnMg%3D%3D%0A")
        val codecFlag5 = AppUtils.decodeUrlBase64("bWVkaWFjb2RlYy00aw%3D%3D%0A")
        val autoRotateOption = AppUtils.decodeUrlBase64("bWVkaWFjb2RlYy1hdXRvLXJvdGF0ZQ%3D%3D%0A")
        val resolutionChangeOption = AppUtils.decodeUrlBase64("bWVkaWFjb2RlYy1oYW5kbGUtcmVzb2x1dGlvbi1jaGFuZ2U%3D%0A")
        val codecDisabledOption = AppUtils.decodeUrlBase64("bWVkaWFjb2RlYw%3D%3D%0A")
        val openSlesOption = AppUtils.decodeUrlBase64("b3BlbnNsZXM%3D%0A")
        val presetOption = AppUtils.decodeUrlBase64("ZnJhbWVkcm9w%0A")
        val pixelFormatOption = AppUtils.decodeUrlBase64("b3ZlcmxheS1mb3JtYXQ%3D%0A")
        AppUtils.decodeUrlBase64("dm4%3D%0A")
        val disabledPlayerOption = AppUtils.decodeUrlBase64("c3RhcnRPcGVyYXRpb24tb24tcHJlcGFyZWQ%3D%0A")
        val sdkVersionOption = AppUtils.decodeUrlBase64("YW5kcm9pZF92ZXJzaW9u%0A")
        val formatOption = AppUtils.decodeUrlBase64("aHR0cC1kZXRlY3QtcmFuZ2Utc3VwcG9ydA%3D%3D%0A")
        val codecCategoryOption = AppUtils.decodeUrlBase64("c2tpcF9sb29wX2ZpbHRlcg%3D%3D%0A")

        // The keys above are decoded even when this returns early.
        if (player == null || libSettings == null) return
        player.A(OPT_CATEGORY_PLAYER, 1L, enabledOption)

        val context = libSettings.context
        val pref_key_using_media_codec = context.getString(R.string.pref_key_using_media_codec)
        val pref = libSettings.preferences
        // With useMediaCodec, five codec flags each get 1, and two preference-driven options get 1
        // or 0. Without it, only codecDisabledOption is set, to 0.
        if (useMediaCodec) {

            player.A(OPT_CATEGORY_PLAYER, 1L, codecFlag1)
            player.A(OPT_CATEGORY_PLAYER, 1L, codecFlag2)
            player.A(OPT_CATEGORY_PLAYER, 1L, codecFlag3)
            player.A(OPT_CATEGORY_PLAYER, 1L, codecFlag4)
            player.A(OPT_CATEGORY_PLAYER, 1L, codecFlag5)

            var pref_key_using_media_codec_auto_rotate = context.getString(R.string.pref_key_using_media_codec_auto_rotate)

            // Auto-rotate defaults to on when the preference is unset.
            if (pref.getBoolean(pref_key_using_media_codec_auto_rotate, true)) {
                player.A(OPT_CATEGORY_PLAYER, 1L, autoRotateOption)
            } else {
                player.A(OPT_CATEGORY_PLAYER, 0L, autoRotateOption)
            }

            // The same variable now holds the resolution-change preference key, which defaults to
            // off.
            pref_key_using_media_codec_auto_rotate = context.getString(R.string.pref_key_media_codec_handle_resolution_change)

            if (pref.getBoolean(pref_key_using_media_codec_auto_rotate, false)) {
                player.A(OPT_CATEGORY_PLAYER, 1L, resolutionChangeOption)
            } else {
                player.A(OPT_CATEGORY_PLAYER, 0L, resolutionChangeOption)
            }
        } else {
            player.A(OPT_CATEGORY_PLAYER, 0L, codecDisabledOption)
        }

        val pref_key_using_opensl_es = context.getString(R.string.pref_key_using_opensl_es)
        // This defaults to off, and the option is set either way, to 1 or 0.
        if (pref.getBoolean(pref_key_using_opensl_es, false))
            player.A(OPT_CATEGORY_PLAYER, 1L, openSlesOption)
        else
            player.A(OPT_CATEGORY_PLAYER, 0L, openSlesOption)

        // A fixed value of 5, whatever the preferences.
        player.A(OPT_CATEGORY_PLAYER, 5L, presetOption)

        val pref_key_pixel_format = context.getString(R.string.pref_key_pixel_format)
        // An unset preference reads as "", so SDL_FCC_RV32 is used; a stored string is passed
        // unchanged through B.
        val format = pref.getString(pref_key_pixel_format, "")
        if (TextUtils.isEmpty(format)) {

            player.A(OPT_CATEGORY_PLAYER, SDL_FCC_RV32, pixelFormatOption)
        } else {
            player.B(pixelFormatOption, format!!)
        }

        player.A(OPT_CATEGORY_PLAYER, 0L, disabledPlayerOption)

        // The device's API level is passed as the value.
        player.A(OPT_CATEGORY_PLAYER, Build.VERSION.SDK_INT.toLong(), sdkVersionOption)

        // The last two options use the format and codec categories instead of the player one.
        player.A(OPT_CATEGORY_FORMAT, 0L, formatOption)
        player.A(OPT_CATEGORY_CODEC, 48L, codecCategoryOption)
    }

    /**
     * Returns the last path segment of a URL without its extension, URL-decoded as UTF-8:
     * "/music/My%20Song.mp3" gives "My Song". A null URL gives "", and a URL without "/" is
     * returned unchanged and undecoded.
     */
    @JvmStatic
    fun getFileNameFromUrl(url: String?): String {
        var name = ""
        if (url != null) {
            try {
                name = url
                if (name.contains("/")) {
                    // This throws when there is no "." or the last "." comes before the last "/",
                    // as in "v1.2/readme"; the outer catch then returns "".
                    name = name.substring(name.lastIndexOf("/") + 1,
                        name.lastIndexOf("."))
                    try {
                        // A malformed % escape makes decode throw IllegalArgumentException, which
                        // the outer catch turns into "".
                        name = URLDecoder.decode(name, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
            } catch (ignored: Exception) {
                ignored.printStackTrace()
                name = ""
            }

        }
        return name
    }

    /**
     * Converts dp to pixels with the display density and rounds to a whole pixel: 8 dp at density
     * 2.625 gives 21.0. Math.round rounds halves up, and a NaN dp is rejected with
     * IllegalArgumentException.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        val px = dp * context.resources.displayMetrics.density
        if (px.isNaN()) {
            throw IllegalArgumentException("Cannot round NaN value.")
        }
        return Math.round(px).toFloat()
    }

    /**
     * Reverses joinParts: it drops the suffix from the first U+001E on and splits the rest on
     * U+001F. Pattern.split drops trailing empty fields, so "a" followed by U+001F gives ["a"],
     * and an empty line gives one empty string.
     */
    @JvmStatic
    fun splitFields(line: String): Array<String> {
        var line = line
        try {
            // cut off everything from the record separator on
            val mPos = line.indexOf('\u001e')
            if (mPos >= 0) line = line.substring(0, mPos)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val fields = Pattern.compile("\u001f").split(line)
        return fields
    }

    /**
     * Joins parts with U+001F and, when suffix isn't null, adds U+001E and the suffix.
     * joinParts("x", "a", "b") gives a, U+001F, b, U+001E, x, which splitFields reads back as
     * ["a", "b"]. Parts must not contain either separator to read back the same, and an empty
     * suffix still adds U+001E, unlike null.
     */
    @JvmStatic
    fun joinParts(suffix: String?, vararg parts: String): String {
        val builder = StringBuilder()
        if (parts.isNotEmpty()) {
            builder.append(parts[0])
            for (i in 1 until parts.size) {
                builder.append('\u001f')
                builder.append(parts[i])
            }
        }
        if (suffix != null) {
            builder.append('\u001e')
            builder.append(suffix)
        }
        return builder.toString()
    }

}
