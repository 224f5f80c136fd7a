package app.media.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.android.media.video.player.abMediaPlayer
import common.StringUtils
import components.ComponentDefinition
import components.DependencyRequirement
import components.DependencyUtils
import app.coroutine.IntervalContinuation
import app.coroutine.SuspendingContinuation
import coroutines.Continuation2
import coroutines.CoroutineContext
import coroutines.EmptyCoroutineContext
import coroutines.FoldFunction
import functions.TwoArgFunction
import intrinsics.CoroutineSingletons
import intrinsics.RunnableSuspend
import intrinsics.ScopedContinuation
import jobs.FailedResult
import jobs.ResultUtils
import platform.ThrowableHelper
import app.cache.NodeList
import app.result.FailureWrapper
import scopes.ContinuationHolder
import app.control.StoragePermissionManager
import strings.StringDecoder
import subtitle.SubtitleCaption
import subtitle.SubtitleFile
import subtitle.SubtitleStyle
import subtitle.SubtitleTimecode
import threads.NamedThreadFactory
import values.ParcelableValue
import values.SavedValue
import values.SerializableValue
import app.licenses.LibraryVersion
import video.player.audio.player.music.R
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object FileUtils2 {
    @JvmStatic
    fun parseStl(fileInputStream: FileInputStream): SubtitleFile? {
        val file = SubtitleFile()
        val blockTti = ByteArray(1024)
        val blockTn = ByteArray(128)
        try {
            // The default style ids must exist before parseStlText looks them up by colour and
            // flags.
            this.loadDefaultStyles(file)
            // The general header is the first 1024 bytes. A shorter file returns null, whereas a
            // later exception returns the partly filled file.
            val read = fileInputStream.read(blockTti)
            var caption: SubtitleCaption? = null
            if (read < 1024) {
                return null
            }
            // Header fields are ASCII digits. Offsets 6-7 give the frame rate written after "/" in
            // every timecode, 12-13 the character code table, 0xEE-0xF2 the TTI block count and
            // 0xF3-0xF7 the subtitle count. A non-digit field throws NumberFormatException, which
            // the outer catch handles.
            val disp_standard = String(byteArrayOf(blockTti[6], blockTti[7])).toInt()
            val ctn = String(byteArrayOf(blockTti[12], blockTti[13])).toInt()
            val cct: ByteArray = kotlin.ByteArray(32)
            System.arraycopy(blockTti, 16, cct, 0, 32)
            val title: ByteArray = kotlin.ByteArray(32)
            System.arraycopy(blockTti, 48, title, 0, 32)
            val tnb = String(byteArrayOf(blockTti[0xEE], blockTti[0xEF], blockTti[0xF0], blockTti[0xF1], blockTti[0xF2])).trim().toInt()
            val tns = String(byteArrayOf(blockTti[0xF3], blockTti[0xF4], blockTti[0xF5], blockTti[0xF6], blockTti[0xF7])).trim().toInt()
            val notation = String(cct).trim() + " " + String(title).trim()
            // Table 0 is parsed as is. Tables 1 to 4 only log a warning, and any other value is
            // logged and still parsed as latin.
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
            var tnc = 0
            while (ttiblock < tnb) {
                // Each TTI block is 128 bytes. A short read ends the loop but keeps the captions
                // already stored.
                if (fileInputStream.read(blockTn) < 128) {
                    file.log += "Unexpected end of file, $ttiblock blocks read," +
                            " expecting $tnb blocks in total.\n\n"
                    break
                }
                // A new caption object is made only after a block that ended the previous one, so
                // continuation blocks add text to the same caption.
                if (!continues) {
                    caption = SubtitleCaption()
                }
                // check approximate progression
                if (blockTn[2] * 256 + blockTn[1] != tnc) {
                    file.log += "Unexpected subtitle number at TTI block $ttiblock. Parsing proceeds...\n\n"
                }
                // Byte 3 is read signed. -1 (0xFF) ends a caption, -2 (0xFE) marks a block that is
                // counted but not parsed, and any other value means the text continues in the next
                // block.
                val ebn = blockTn[3].toInt()
                continues = ebn != -1 && ebn != -2
                // blocks marked with -2 are skipped
                if (ebn != -2) {
                    // parse time code
                    val intime = "${blockTn[5]}:${blockTn[6]}:${blockTn[7]}:${blockTn[8]}"
                    val outtime = "${blockTn[9]}:${blockTn[10]}:${blockTn[11]}:${blockTn[12]}"
                    val justific = blockTn[14]
                    // A zero in byte 15 means the block carries subtitle text. Other values skip
                    // the text, but the block still counts toward tnc.
                    if (blockTn[15].toInt() == 0) {
                        // read text
                        val text = ByteArray(112)
                        System.arraycopy(blockTn, 16, text, 0, 112)
                        // Start and end are assigned only on the block that ends the caption,
                        // before that block's text is parsed.
                        if (!continues) {
                            caption!!.start = SubtitleTimecode("h:m:s:f/fps", "$intime/$disp_standard")
                            caption.end = SubtitleTimecode("h:m:s:f/fps", "$outtime/$disp_standard")
                            parseStlText(caption, text, justific.toInt(), file)
                        } else {
                            parseStlText(caption!!, text, justific.toInt(), file)
                        }
                    }
                    // tnc counts captions, not blocks, so a caption spread over three blocks adds
                    // one.
                    if (!continues) {
                        tnc++
                    }
                }
                ttiblock++
            }
            // A mismatch with the header count only logs; the parsed captions are still returned.
            if (tnc != tns) {
                file.log += "Number of parsed subtitles ($tnc) different from expected " +
                        "number of subtitles ($tns).\n\n"
            }
            fileInputStream.close()
            file.finish()
            return file
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    @JvmStatic
    @Throws(IOException::class)
    fun parseSrt(fileInputStream: FileInputStream, encoding: String?): SubtitleFile {
        val file = SubtitleFile()
        var caption = SubtitleCaption()
        // A null encoding uses the platform default charset.
        val r = if (encoding == null) BufferedReader(InputStreamReader(fileInputStream)) else BufferedReader(InputStreamReader(fileInputStream, encoding))
        // remove BOM
        var s: String? = r.readLine()?.replace("\uFEFF", "")
        var n = 1
        var i = 0
        // Each block is expected as a number line, a time line and text lines, followed by a blank
        // line.
        while (s != null) {
            try {
                ++i
                var line = s.trim { it <= ' ' }
                if (!line.isEmpty()) {
                    var readTime = true
                    //read number
                    try {
                        // A non-numeric line also throws and is handled like a wrong number. n
                        // advances only on a match.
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
                            line = r.readLine().trim { it <= ' ' }
                            // The time line is read at fixed widths. For "00:01:02,500 -->
                            // 00:01:05,000", start is the first 12 characters and end the last 12,
                            // so the line must end with the end time.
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
                        // Every text line is followed by "<br />", including the last one.
                        line = r.readLine().trim { it <= ' ' }
                        var text = ""
                        while (!line.isEmpty()) {
                            text += line + "<br />"
                            line = r.readLine().trim { it <= ' ' }
                            ++i
                        }
                        caption.text = text

                        //add caption to the list, moving the key forward on collisions
                        val newkey = caption.start!!.millis
                        var key = newkey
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

                    caption = SubtitleCaption()
                }
                s = r.readLine()
            } catch (e: NullPointerException) {
                // At end of input readLine returns null, and trimming it throws
                // NullPointerException. That ends the loop and keeps the captions parsed so far.
                file.log += "unexpected end of file, maybe last caption is not complete.\n\n"
                break
            } catch (e: Throwable) {
                // Any other failure closes the stream before rethrowing.
                fileInputStream.close()
                throw e
            }

        }
        fileInputStream.close()
        return file
    }

    @JvmStatic
    fun parseStlText(caption: SubtitleCaption, bytes: ByteArray, justific: Int, file: SubtitleFile) {
        var color = "white"
        var line = ""
        var accent: Byte = 0
        var underline = false
        var italic = false
        var index = 0
        // Bytes are signed here, so 0x80-0x8F arrive as -128..-113 and 0xC0-0xCF as -64..-49.
        while (index < bytes.size) {
            val current = bytes[index]
            if (current < 0) {
                if (current <= -113) {
                    // jump doubled control codes
                    if (index + 1 < bytes.size && current == bytes[index + 1]) index++
                    val code = bytes[index].toInt()
                    // -118 is 0x8A and -113 is 0x8F. In the other branch, 0x80/0x81 switch italic
                    // on and off, and 0x82/0x83 do the same for underline.
                    if (code == -118) {
                        // line break
                        caption.text = caption.text + line + "<br />"
                        line = ""
                    } else if (code == -113) {
                        // end of text: store the caption with its style
                        caption.text = caption.text + line
                        // The style key is the colour, then "U", then "I", which matches the ids
                        // from loadDefaultStyles, such as "redUI".
                        if (underline) {
                            color += "U"
                        }
                        if (italic) {
                            color += "I"
                        }
                        var style = file.styles[color]
                        // justification 1 is left, 3 is right
                        if (justific == 1) {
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
                        caption.style = style
                        //ensure different start
                        var key = caption.start!!.millis
                        while (file.captions.containsKey(key)) {
                            key += 1
                        }
                        file.captions[key] = caption
                        // Ending the loop here ignores any bytes after the end-of-text code.
                        index = bytes.size
                        line = ""
                    } else {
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
                    // Codes 0-7 select the caption colour. Codes 0x08-0x1F are consumed without
                    // effect.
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
                // Bytes 0x20-0x7F become single characters. The accent is cleared after one
                // character, whether or not the pair matched.
                var character = String(byteArrayOf(current))
                if (accent.toInt() != 0) {
                    val prefix = accent.toInt()
                    val letter = bytes[index].toInt()
                    // Only the listed prefix-and-letter pairs are combined; any other pair keeps
                    // the plain letter.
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
                line += character
            }
            index++
        }
    }

    @JvmStatic
    fun loadDefaultStyles(file: SubtitleFile) {
        // Each of the eight colours gets four ids: plain, "U", "UI" and "I". Each variant is built
        // from the style before it, so "I" comes from "UI" with underline turned back off.
        // parseStlText composes exactly these ids.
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

    @JvmStatic
    fun configurePlayer(player: abMediaPlayer?, libSettings: StoragePermissionManager?, useMediaCodec: Boolean) {

        // Category values passed as the first argument: 1 for format, 2 for codec, 4 for player.
        val OPT_CATEGORY_FORMAT = 1

        val OPT_CATEGORY_CODEC = 2

        val OPT_CATEGORY_PLAYER = 4

        // The four-character code "RV32" packed low byte first: 0x32335652 = 842225234.
        val SDL_FCC_RV32 = 842225234L

        // option keys are stored encoded
        val enabledOption = StringDecoder.decode("c3VidGl0bGU%3D%0A")
        val codecFlag1 = StringDecoder.decode("bWVkaWFjb2RlYy1tcGVnNA%3D%3D%0A")
        val codecFlag2 = StringDecoder.decode("bWVkaWFjb2RlYy1hdmM%3D%0A")
        val codecFlag3 = StringDecoder.decode("bWVkaWFjb2RlYy1oZXZj%0A")
        val codecFlag4 = StringDecoder.decode("bWVkaWFjb2RlYy1tcGVnMg%3D%3D%0A")
        val codecFlag5 = StringDecoder.decode("bWVkaWFjb2RlYy00aw%3D%3D%0A")
        val autoRotateOption = StringDecoder.decode("bWVkaWFjb2RlYy1hdXRvLXJvdGF0ZQ%3D%3D%0A")
        val resolutionChangeOption = StringDecoder.decode("bWVkaWFjb2RlYy1oYW5kbGUtcmVzb2x1dGlvbi1jaGFuZ2U%3D%0A")
        val codecDisabledOption = StringDecoder.decode("bWVkaWFjb2RlYw%3D%3D%0A")
        val openSlesOption = StringDecoder.decode("b3BlbnNsZXM%3D%0A")
        val presetOption = StringDecoder.decode("ZnJhbWVkcm9w%0A")
        val pixelFormatOption = StringDecoder.decode("b3ZlcmxheS1mb3JtYXQ%3D%0A")
        StringDecoder.decode("dm4%3D%0A")
        val disabledPlayerOption = StringDecoder.decode("c3RhcnRPcGVyYXRpb24tb24tcHJlcGFyZWQ%3D%0A")
        val sdkVersionOption = StringDecoder.decode("YW5kcm9pZF92ZXJzaW9u%0A")
        val formatOption = StringDecoder.decode("aHR0cC1kZXRlY3QtcmFuZ2Utc3VwcG9ydA%3D%3D%0A")
        val codecCategoryOption = StringDecoder.decode("c2tpcF9sb29wX2ZpbHRlcg%3D%3D%0A")

        // Returns before any option is set when either argument is null.
        if (player == null || libSettings == null) return
        player.A(OPT_CATEGORY_PLAYER, 1L, enabledOption)

        val context = libSettings.context
        val pref_key_using_media_codec = context.getString(R.string.pref_key_using_media_codec)
        val pref = libSettings.preferences
        if (useMediaCodec) {

            player.A(OPT_CATEGORY_PLAYER, 1L, codecFlag1)
            player.A(OPT_CATEGORY_PLAYER, 1L, codecFlag2)
            player.A(OPT_CATEGORY_PLAYER, 1L, codecFlag3)
            player.A(OPT_CATEGORY_PLAYER, 1L, codecFlag4)
            player.A(OPT_CATEGORY_PLAYER, 1L, codecFlag5)

            var pref_key_using_media_codec_auto_rotate = context.getString(R.string.pref_key_using_media_codec_auto_rotate)

            // Defaults when the preference is unset: auto-rotate on, resolution-change handling
            // off, and OpenSL ES off.
            if (pref.getBoolean(pref_key_using_media_codec_auto_rotate, true)) {
                player.A(OPT_CATEGORY_PLAYER, 1L, autoRotateOption)
            } else {
                player.A(OPT_CATEGORY_PLAYER, 0L, autoRotateOption)
            }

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
        if (pref.getBoolean(pref_key_using_opensl_es, false))
            player.A(OPT_CATEGORY_PLAYER, 1L, openSlesOption)
        else
            player.A(OPT_CATEGORY_PLAYER, 0L, openSlesOption)

        player.A(OPT_CATEGORY_PLAYER, 5L, presetOption)

        val pref_key_pixel_format = context.getString(R.string.pref_key_pixel_format)
        val format = pref.getString(pref_key_pixel_format, "")
        // An unset or empty pixel-format preference falls back to the numeric RV32 code. Otherwise
        // the stored string is passed as is.
        if (TextUtils.isEmpty(format)) {

            player.A(OPT_CATEGORY_PLAYER, SDL_FCC_RV32, pixelFormatOption)
        } else {
            player.B(pixelFormatOption, format!!)
        }

        player.A(OPT_CATEGORY_PLAYER, 0L, disabledPlayerOption)

        player.A(OPT_CATEGORY_PLAYER, Build.VERSION.SDK_INT.toLong(), sdkVersionOption)

        player.A(OPT_CATEGORY_FORMAT, 0L, formatOption)
        player.A(OPT_CATEGORY_CODEC, 48L, codecCategoryOption)
    }

    @JvmStatic
    fun getFileNameFromUrl(url: String?): String {
        var name = ""
        if (url != null) {
            try {
                name = url
                // Keeps the text between the last "/" and the last ".", URL-decoded, so
                // "media/My%20Clip.mp4" gives "My Clip". Without a "/", the input is returned
                // undecoded. A "." that is missing or sits before the last "/" makes substring
                // throw, and the result is "".
                if (name.contains("/")) {
                    name = name.substring(name.lastIndexOf("/") + 1,
                        name.lastIndexOf("."))
                    try {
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

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
        // 16 dp at density 2.75 gives 44.0; the result is always rounded to whole pixels.
        val px = dp * context.resources.displayMetrics.density
        // Math.round would turn NaN into 0, so NaN is rejected instead of becoming 0 px.
        if (px.isNaN()) {
            throw IllegalArgumentException("Cannot round NaN value.")
        }
        return Math.round(px).toFloat()
    }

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

    @JvmStatic
    fun getCacheDirectory(context: Context, preferExternal: Boolean): File {
        var appCacheDir = ""
        // If reading the storage state throws, appCacheDir stays "" and the external branch is
        // skipped.
        try {
            appCacheDir = Environment.getExternalStorageState()
        } catch (ignored: NullPointerException) {
        } catch (ignored: IncompatibleClassChangeError) {
        }

        var cacheDir: File? = null

        if (preferExternal) {
            // External storage is used only when it is mounted and write permission is granted.
            if (Environment.MEDIA_MOUNTED == appCacheDir
                && context.checkCallingOrSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val externalStorageDirectory = File(
                    File(
                        Environment.getExternalStorageDirectory(),
                        "Android"
                    ), "data"
                )
                val dataDir = File(externalStorageDirectory, context.packageName)
                appCacheDir = "cache"
                cacheDir = File(dataDir, appCacheDir)
                if (!cacheDir.exists()) {
                    if (cacheDir.mkdirs()) {
                        try {
                            // The empty ".nomedia" file keeps media scanners from indexing cached
                            // files. A failure to create it is ignored.
                            File(cacheDir, ".nomedia").createNewFile()
                        } catch (ignored: IOException) {
                        }

                    } else {
                        // A directory that cannot be created falls back to the internal cache
                        // directory.
                        cacheDir = null
                    }
                }
            }
        }
        if (cacheDir == null) {
            cacheDir = context.cacheDir
        }
        if (cacheDir == null) {
            // Last resort when context.cacheDir is null.
            appCacheDir = "/data/data/" + context.packageName + "/cache/"
            cacheDir = File(appCacheDir)
        }
        return cacheDir

    }

    @JvmStatic
    fun newThreadPool(threadPoolSize: Int, threadPriority: Int, taskTypePriority: Int): ThreadPoolExecutor {
        // Core and maximum sizes are equal, so the pool never exceeds threadPoolSize and extra
        // tasks wait in the queue. A threadPoolSize below 1 makes ThreadPoolExecutor throw
        // IllegalArgumentException. taskTypePriority 2 selects NodeList as the queue; any other
        // value uses a FIFO LinkedBlockingQueue.
        return if (taskTypePriority == 2) {
            ThreadPoolExecutor(
                threadPoolSize,
                threadPoolSize,
                0L,
                TimeUnit.MILLISECONDS,
                NodeList(),
                NamedThreadFactory(threadPriority, "uil-pool-")
            )
        } else {
            ThreadPoolExecutor(
                threadPoolSize,
                threadPoolSize,
                0L,
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue(),
                NamedThreadFactory(threadPriority, "uil-pool-")
            )
        }
    }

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

    // interleaves the characters of both strings; the first may be one character longer
    @JvmStatic
    fun interest(component1: String, component2: String): String {
        // "ace" and "bd" give "abcde"; "ab" with "abc" throws.
        val difference = component1.length - component2.length
        if (difference < 0 || difference > 1) {
            throw IllegalArgumentException("Invalid input received")
        }
        val length = component1.length
        val builder = StringBuilder(component2.length + length)
        for (i in 0 until component1.length) {
            builder.append(component1[i])
            if (component2.length > i) {
                builder.append(component2[i])
            }
        }
        return builder.toString()
    }

    @JvmStatic
    fun createBuffer(size: Int): Any {
        // Only powers of two from 2 to 2^30 pass. For example, 4096 is accepted, while 3000 and 1
        // are rejected.
        require(!(size < 2 || size > (1 shl 30) || Integer.highestOneBit(size) != size)) { "must be power of 2 between 2^1 and 2^30: $size" }
        // Picks the narrowest array that fits: a ByteArray up to 256 slots, a ShortArray up to
        // 65536, otherwise an IntArray. readTableEntry and writeTableEntry hide which one it is.
        if (size <= (1 shl 8)) return ByteArray(size = size)
        if (size <= (1 shl 16)) return ShortArray(size = size)
        return IntArray(size = size)
    }

    @JvmStatic
    fun newCapacity(oldCapacity: Int, minCapacity: Int): Int {
        // A negative minCapacity means the caller's element count has already overflowed Int.
        if (minCapacity < 0) throw AssertionError("cannot store more than MAX_VALUE elements")
        // Grows by half plus one, so 10 becomes 16. If that is still below minCapacity, the
        // smallest power of two at or above minCapacity is used: 100 gives 128, and 64 stays 64.
        var newCapacity = oldCapacity + (oldCapacity shr 1) + 1
        if (newCapacity < minCapacity) newCapacity = Integer.highestOneBit(minCapacity - 1) shl 1
        // Growth past Int.MAX_VALUE wraps to a negative number and is capped here.
        if (newCapacity < 0) newCapacity = Integer.MAX_VALUE
        return newCapacity
    }

    @JvmStatic
    fun readTableEntry(index: Int, table: Any): Int {
        // Byte and short slots are read unsigned, so a stored 200 comes back as 200, not -56.
        if (table is ByteArray) return table[index].toInt() and 0xff
        else if (table is ShortArray) return table[index].toInt() and 0xffff
        else return (table as IntArray)[index]
    }

    @JvmStatic
    fun writeTableEntry(table: Any, index: Int, value: Int) {
        // Values are truncated to their low 8 or 16 bits, so 300 written to a ByteArray reads back
        // as 44.
        if (table is ByteArray) table[index] = value.toByte()
        else if (table is ShortArray) table[index] = value.toShort()
        else (table as IntArray)[index] = value
    }

    @JvmStatic
    fun mergeBits(x: Int, y: Int, bitMask: Int): Int {
        // Bits set in bitMask come from y and the rest from x, so mergeBits(0xAB, 0x05, 0x0F)
        // gives 0xA5.
        return (x and bitMask.inv()) or (y and bitMask)
    }

    /**
     * An empty added context returns base itself. Otherwise each element of context is folded onto
     * base by FoldFunction.
     */
    @JvmStatic
    fun plus(base: CoroutineContext, context: CoroutineContext): CoroutineContext =
        if (context !== EmptyCoroutineContext) context.fold(base, FoldFunction) else base

    // unlinks the matching entry from its chain and returns its index, or -1 if absent
    @JvmStatic
    fun findEntry(key: Any?, value: Any?, mask: Int, table: Any, entries: IntArray, keys: Array<Any?>, values: Array<Any?>?): Int {
        val hash = StringUtils.hash(key)
        val tableIndex = hash and mask
        var next = readTableEntry(tableIndex, table)
        if (next == 0) return -1
        val hashPrefix = hash and mask.inv()
        var lastPos = -1
        while (true) {
            // Turns the 1-based link into an index for entries, keys and values.
            next--
            val entry = entries[next]
            // The hash-prefix test runs first. The value is compared only when values is given;
            // otherwise the key alone decides.
            if ((entry and mask.inv()) == hashPrefix && StringUtils.equal(
                    key,
                    keys[next]
                ) && (values == null || StringUtils.equal(value, values[next]))
            ) {
                val foundNext = entry and mask
                // A match at the head of the chain rewrites the bucket slot. A later match patches
                // only the link bits of its predecessor, which keeps its own hash prefix.
                if (lastPos == -1) {
                    writeTableEntry(table, tableIndex, foundNext)
                } else {
                    entries[lastPos] = mergeBits(entries[lastPos], foundNext, mask)
                }
                return next
            }
            val nextIndex = entry and mask
            if (nextIndex == 0) return -1
            lastPos = next
            next = nextIndex
        }
    }

    @JvmStatic
    fun startUndispatched(completion: ContinuationHolder, receiver: ContinuationHolder, block: TwoArgFunction): Any? {
        // block runs immediately on the calling thread. A thrown exception becomes a FailedResult
        // instead of propagating.
        val result: Any? = try {
            block.invoke(receiver, completion)
        } catch (e: Throwable) {
            FailedResult(false, e)
        }
        // A suspended block, or a completion answering COMPLETING_WAITING, returns
        // COROUTINE_SUSPENDED to the caller. A failed final state is rethrown, and any other state
        // is unboxed.
        var outcome: Any? = CoroutineSingletons.COROUTINE_SUSPENDED
        if (result !== outcome) {
            val state = completion.makeCompleting(result)
            if (state !== ResultUtils.COMPLETING_WAITING) {
                if (state is FailedResult) {
                    throw state.cause
                }
                outcome = ResultUtils.unboxState(state)
            }
        }
        return outcome
    }

    @JvmStatic
    fun throwOnFailure(result: Any?) {
        // Only a FailureWrapper throws; any other value, null included, passes through.
        if (result is FailureWrapper) {
            throw result.exception
        }
    }

    @JvmStatic
    fun addSuppressed(ex1: Throwable, ex2: Throwable) {
        // Java rejects a throwable suppressing itself with IllegalArgumentException, so the
        // identity check skips that case.
        if (ex1 !== ex2) {
            ThrowableHelper.implementation.addSuppressed(
                ex1,
                ex2
            )
        }
    }

    @JvmStatic
    fun badPositionIndex(index: Int, size: Int, label: String): String {
        // Only builds the message. A negative index is reported before size is checked, and a
        // negative size throws instead.
        return if (index < 0) {
            StringUtils.format("%s (%s) must not be negative", label, index)
        } else if (size < 0) {
            throw IllegalArgumentException("negative size: $size")
        } else {
            StringUtils.format(
                "%s (%s) must not be greater than size (%s)",
                label,
                index,
                size
            )
        }
    }

    @JvmStatic
    fun checkElementIndex(index: Int, size: Int) {
        // Valid element indexes are 0 to size - 1. checkPositionIndex also accepts size itself,
        // the position after the last element.
        if (index >= 0 && index < size) {
            return
        }

        if (index < 0) {
            throw IndexOutOfBoundsException(StringUtils.format("%s (%s) must not be negative", "index", index))
        } else {
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            } else {
                throw IndexOutOfBoundsException(
                    StringUtils.format(
                        "%s (%s) must be less than size (%s)",
                        "index",
                        index,
                        size
                    )
                )
            }
        }
    }

    @JvmStatic
    fun checkNotNull(reference: Any?, errorLabel: String) {
        if (reference == null) {
            // The message is errorLabel alone.
            val errorMessageBuilder = StringBuilder()
            errorMessageBuilder.append(errorLabel)
            throw NullPointerException(errorMessageBuilder.toString())
        }
    }

    @JvmStatic
    fun checkPositionIndex(index: Int, size: Int) {
        if (index < 0 || index > size) {
            throw IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
        }
    }

    @JvmStatic
    fun checkRangeBounds(start: Int, end: Int, size: Int) {
        if (start < 0 || end < start || end > size) {
            throw IndexOutOfBoundsException(
                if (start < 0 || start > size) {
                    badPositionIndex(start, size, "start index")
                } else if (end < 0 || end > size) {
                    badPositionIndex(end, size, "end index")
                } else {
                    StringUtils.format(
                        "end index (%s) must not be less than start index (%s)",
                        end,
                        start
                    )
                }
            )
        }
    }

    @JvmStatic
    fun clampCapacity(capacity: Int, minimum: Int): Int {
        // 1073741823 is 2^30 - 1, the upper bound of the result. A capacity below minimum is
        // raised to it, so clampCapacity(5, 16) is 16.
        require(minimum <= 1073741823) {
            StringUtils.format(
                "min (%s) must be less than or equal to max (%s)",
                minimum,
                1073741823
            )
        }
        return Math.min(Math.max(capacity, minimum), 1073741823)
    }

    @JvmStatic
    fun createDependency(
        packageName: String,
        version: String
    ): ComponentDefinition {
        val libraryVersion = LibraryVersion(packageName, version)
        val dependencies = HashSet<Any>()
        val dependencySet5 = HashSet<Any>()
        val auxiliaryGroups = HashSet<Any>()
        dependencies.add(DependencyUtils.dependencyOf(LibraryVersion::class.java))

        val instantiatorVar = androidx.constraintlayout.core.state.a_2(
            10,
            libraryVersion
        )

        return ComponentDefinition(
            null,
            HashSet(dependencies),
            HashSet(dependencySet5),
            0,
            1,
            instantiatorVar,
            auxiliaryGroups
        )
    }

    @JvmStatic
    fun joinKeys(componentId: String, dependencyKey: String): String {
        // Uses the same unit separator as joinParts, so splitFields gives back the two keys.
        return componentId + "\u001f" + dependencyKey
    }

    @JvmStatic
    fun createCoroutine(block: TwoArgFunction, receiver: Continuation2, completion: Continuation2): Continuation2 {
        val coroutine: Continuation2
        // A SuspendingContinuation builds its own coroutine. Otherwise RunnableSuspend is used for
        // an empty context, and ScopedContinuation when completion carries one.
        if (block is SuspendingContinuation) {
            coroutine = block.create(receiver, completion)
        } else {
            val context = completion.context
            coroutine = if (context === EmptyCoroutineContext) RunnableSuspend(block, completion, receiver) else ScopedContinuation(completion, context, block, receiver)
        }
        return coroutine
    }

    @JvmStatic
    fun createFailure(exception: Throwable): FailureWrapper = FailureWrapper(exception)

    @JvmStatic
    fun createComponent(componentCategory: String, instantiator: androidx.constraintlayout.core.state.b): ComponentDefinition {
        val interfaces = arrayOf<Class<*>>()
        val dependencies = HashSet<Any>()
        val dependencySet5 = HashSet<Any>()
        val auxiliaryGroups = HashSet<Any>()

        dependencies.add(DependencyUtils.dependencyOf(LibraryVersion::class.java))
        for (provided in interfaces) {
            checkNotNull(provided, "Null interface")
            dependencies.add(DependencyUtils.dependencyOf(provided))
        }

        val anyContext = DependencyRequirement.of(Context::class.java)
        require(!dependencies.contains(anyContext.type)) { "Components are not allowed to depend on interfaces they themselves provide." }
        dependencySet5.add(anyContext)

        val factory = androidx.privacysandbox.ads.adservices.java.internal.a_2(
            1,
            componentCategory,
            instantiator
        )

        return ComponentDefinition(
            null,
            HashSet(dependencies),
            HashSet(dependencySet5),
            0,
            1,
            factory,
            auxiliaryGroups
        )
    }

    /**
     * Anything other than an IntervalContinuation, or a null result from its intercepted(), yields
     * the receiver itself.
     */
    @JvmStatic
    fun Continuation2.intercepted(): Continuation2 =
        (this as? IntervalContinuation)?.intercepted() ?: this

    /**
     * Collections.singletonList is immutable and accepts a null element.
     */
    @JvmStatic
    fun singletonListOf(element: Any?): List<Any?> = Collections.singletonList(element)

    @JvmStatic
    fun memoize(supplier: SavedValue): SavedValue {
        // Suppliers that are already wrapped come back unchanged, so repeated calls do not nest
        // wrappers. Serializable suppliers get a SerializableValue; all others get a
        // ParcelableValue that delegates to them.
        if (supplier !is ParcelableValue && supplier !is SerializableValue) {
            val wrapped: SavedValue
            if (supplier is Serializable) {
                wrapped = SerializableValue(supplier)
            } else {
                val value = ParcelableValue()
                wrapped = value
                value.delegate = supplier
            }
            return wrapped
        }
        return supplier
    }

}
