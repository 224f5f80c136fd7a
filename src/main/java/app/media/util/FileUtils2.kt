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
