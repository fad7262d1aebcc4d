/*
 * Defines the song record used by the app and a fixed catalog of songs. Each Song carries a
 * display title, an artist label, an Int resource id for its artwork and a path string to its
 * audio file. The companion's fromAssets builds the whole catalog from values written directly in
 * the code; it does not scan any folder, so adding or removing a track means editing that list.
 * Callers get the songs in the order they are written, so a song's array index depends on its
 * position in the list.
 */
package com.renlator.dapakatapp.model

import com.renlator.dapakatapp.App
import com.renlator.dapakatapp.R

/**
 * As a data class, equals, hashCode, toString and copy are generated from all four constructor
 * properties. Because every property is a var, changing a field on a Song that is already stored
 * as a HashSet element or HashMap key changes its hash, and later lookups can miss it. artResource
 * holds an R.mipmap id rather than an image. songResource is a path of the form
 * music/<name>.<extension>; it can contain spaces and non-ASCII characters.
 */
data class Song(var songName: String, var artistName: String, var artResource: Int, var songResource: String) {
    /**
     * Putting the catalog in the companion object lets callers write Song.fromAssets() without
     * first creating a Song.
     */
    companion object {
        /**
         * Builds a new catalog on each call and returns it in the fixed order listed below.
         */
        fun fromAssets(): Array<Song> {
            // The string lookup runs before the array is built and goes through App.context.
            // fromAssets therefore needs that context to be reachable whenever it is called.
            val appname = App.context.resources.getString(R.string.app_name)

            // arrayOf and the constructor calls create a fresh array of new Song objects on every
            // call. Changing a field or replacing an array slot in one result does not affect
            // later calls, so callers that want one shared list must keep the array themselves.
            // artResource is not unique: many entries share R.mipmap.anyone, and some other ids
            // appear on several entries. In each entry the path is music/ followed by the songName
            // and an extension. For example, the title Zeinoo gives music/Zeinoo.mp3. All but one
            // path end in .mp3, and the remaining path ends in .ogg. Code that filters or chooses
            // a player by extension must allow for both.
            return arrayOf(
                Song("Hele Dan Dan","Omid Jahan",R.mipmap.omidjahan,"music/Hele Dan Dan.mp3"),
                Song("Zeinoo", "Omid Jahan", R.mipmap.omidjahan,"music/Zeinoo.mp3"),
                Song("ارتاحن جناينه","وليد الماجد",R.mipmap.anyone,"music/ارتاحن جناينه.mp3"),
                Song("أريده أريده","دالي",R.mipmap.dali,"music/أريده أريده.mp3"),
                Song("استقبال عريس هلا بهالطلة","دبكات سورية وعراقية",R.mipmap.anyone,"music/استقبال عريس هلا بهالطلة.mp3"),
                Song("اسمع اسمع","دبكات بطيئة",R.mipmap.anyone,"music/اسمع اسمع.mp3"),
                Song("اقوى برزي كردي","ردح كردي",R.mipmap.anyone,"music/اقوى برزي كردي.mp3"),
                Song("اقوى ردح كردي","ردح كردي",R.mipmap.anyone,"music/اقوى ردح كردي.mp3"),
                Song("اكدح اكدح","فادي سعدون",R.mipmap.fadisaadoon,"music/اكدح اكدح.mp3"),
                Song("البنية على باب الكلية","ردح عراقي",R.mipmap.anyone,"music/البنية على باب الكلية.mp3"),
                Song("الزفة","محمد الفارس",R.mipmap.mohdfares,"music/الزفة.mp3"),
                Song("المصاري","غزوان الفهد",R.mipmap.gazwan,"music/المصاري.mp3"),
                Song("المعزوفة الشاهينية الهجومية","ردح عراقي",R.mipmap.anyone,"music/المعزوفة الشاهينية الهجومية.mp3"),
                Song("اليوم حنة الغالي","أغاني أعراس",R.mipmap.anyone,"music/اليوم حنة الغالي.mp3"),
                Song("انا اريد اعوف","ساجده عبيد",R.mipmap.anyone,"music/انا اريد اعوف.mp3"),
                Song("انت القلب وانت الروح","منذر العلو",R.mipmap.montherolooo,"music/انت القلب وانت الروح.mp3"),
                Song("أيام الخطوبة","ردح عراقي",R.mipmap.anyone,"music/أيام الخطوبة.mp3"),
                Song("بدها ضمان وتعويض","جهاد سليمان",R.mipmap.jehadsolaiman,"music/بدها ضمان وتعويض.mp3"),
                Song("بس اسمع مني","سارية سواس",R.mipmap.saria,"music/بس اسمع مني.mp3"),
                Song("بس الليلة","صباح الخياط",R.mipmap.sabahkhayat,"music/بس الليلة.mp3"),
                Song("تنساني ماتنساني انت وربك","سوسن الحسن",R.mipmap.sawsanhassan,"music/تنساني ماتنساني انت وربك.mp3"),
                Song("جاني","داوود العبدالله",R.mipmap.daoodabdullah,"music/جاني.mp3"),
                Song("جناح طيارة","حسين غزال",R.mipmap.hussainghazal,"music/جناح طيارة.mp3"),
                Song("جوبي كله الهلا","محمد عبدالجبار",R.mipmap.mohdabdjabbar,"music/جوبي كله الهلا.mp3"),
                Song("جيناكم خطابة","عمر سليمان",R.mipmap.omarsolaiman,"music/جيناكم خطابة.mp3"),
                Song("حب التوت","سعود الحسين",R.mipmap.saoodhussain,"music/حب التوت.ogg"),
                Song("خالة ويا خالة","باسم العلي",R.mipmap.bassemali,"music/خالة ويا خالة.mp3"),
                Song("خورشيدي","ام سعد البحرينية",R.mipmap.anyone,"music/خورشيدي.mp3"),
                Song("دبكة بنات مجوز","ردح عراقي",R.mipmap.anyone,"music/دبكة بنات مجوز.mp3"),
                Song("دبكة حماسية","ردح عراقي",R.mipmap.anyone,"music/دبكة حماسية.mp3"),
                Song("دبكة دح دح نار","يعقوب أبو حبيب",R.mipmap.yakoobhabib,"music/دبكة دح دح نار.mp3"),
                Song("دبكة عرس","أغاني أعراس",R.mipmap.anyone,"music/دبكة عرس.mp3"),
                Song("دبكة مطلوبة","ردح عراقي",R.mipmap.anyone,"music/دبكة مطلوبة.mp3"),
                Song("ردح خرافي","ردح عراقي",R.mipmap.anyone,"music/ردح خرافي.mp3"),
                Song("ردح من العيار الثقيل","ردح عراقي",R.mipmap.anyone,"music/ردح من العيار الثقيل.mp3"),
                Song("ردح نار","ردح عراقي",R.mipmap.anyone,"music/ردح نار.mp3"),
                Song("سوي درب لأم الولد","ردح عراقي",R.mipmap.anyone,"music/سوي درب لأم الولد.mp3"),
                Song("شايل غدارة","نور الزين وغزوان الفهد",R.mipmap.nourandghazwan,"music/شايل غدارة.mp3"),
                Song("شكول لأمي","ساجدة عبيد",R.mipmap.anyone,"music/شكول لأمي.mp3"),
                Song("شلونو شلونو","سارية السواس",R.mipmap.saria,"music/شلونو شلونو.mp3"),
                Song("شيلة ترشرش","سعد محسن",R.mipmap.saadmohsen,"music/شيلة ترشرش.mp3"),
                Song("عرس الغوالي","ملحم زين",R.mipmap.melhemzain,"music/عرس الغوالي.mp3"),
                Song("عروستنا","سيف عامر",R.mipmap.saifamer,"music/عروستنا.mp3"),
                Song("عريسنا الليلة","نصر البحار",R.mipmap.nasrbahar,"music/عريسنا الليلة.mp3"),
                Song("علكناها وفرحنا","أكرم الرحال",R.mipmap.akramrahal,"music/علكناها وفرحنا.mp3"),
                Song("على النبي صلو على النبي","أغاني أعراس",R.mipmap.anyone,"music/على النبي صلو على النبي.mp3"),
                Song("عليش صرتي علي نفسية","دبكات سورية وعراقية",R.mipmap.anyone,"music/عليش صرتي علي نفسية.mp3"),
                Song("غصبن عنك لجيبك","دبكات سورية وعراقية",R.mipmap.anyone,"music/غصبن عنك لجيبك.mp3"),
                Song("فديت اللون الوردي","دبكات بطيئة",R.mipmap.anyone,"music/فديت اللون الوردي.mp3"),
                Song("فرح قلبي","حسن الهايل",R.mipmap.hassanhayel,"music/فرح قلبي.mp3"),
                Song("كضت والله","ردح عراقي",R.mipmap.anyone,"music/كضت والله.mp3"),
                Song("كل شي حب بالهدنيا","سارية السواس",R.mipmap.saria,"music/كل شي حب بالهدنيا.mp3"),
                Song("كوكتيل أعراس قتالي","حسام الماجد",R.mipmap.hussammajed,"music/كوكتيل أعراس قتالي.mp3"),
                Song("لاتزوج","محمد السالم",R.mipmap.mohammedsalem,"music/لاتزوج.mp3"),
                Song("ليش حبيتك","ردح عراقي",R.mipmap.anyone,"music/ليش حبيتك.mp3"),
                Song("نسمع احلى هلهولة","حسام الرسام",R.mipmap.hossamrassam,"music/نسمع احلى هلهولة.mp3"),
                Song("ها ها يم الولد","محمد السالم",R.mipmap.mohammedsalem,"music/ها ها يم الولد.mp3"),
                Song("ها يمه","حسين الطيب",R.mipmap.hussaintayeeb,"music/ها يمه.mp3"),
                Song("هاي الرادها وهاي التمناها","فرقة سلطنة",R.mipmap.anyone,"music/هاي الرادها وهاي التمناها.mp3"),
                Song("هلاهل","حسام الرسام",R.mipmap.hossamrassam,"music/هلاهل.mp3"),
                Song("هم عريس هم نشمي","حسام الرسام",R.mipmap.hossamrassam,"music/هم عريس هم نشمي.mp3"),
                Song("واخذ حبيبي","دبكات بطيئة",R.mipmap.anyone,"music/واخذ حبيبي.mp3"),
                Song("وين دورها ولكاها","غزوان الفهد",R.mipmap.gazwan,"music/وين دورها ولكاها.mp3"),
                Song("يا حظي","جلال الزين",R.mipmap.jalalzain,"music/يا حظي.mp3"),
                Song("ياجمالك","اوراس ستار",R.mipmap.orassattar,"music/ياجمالك.mp3"),
                Song("ياحبايبنا وياحبايبنا","سارية السواس",R.mipmap.saria,"music/ياحبايبنا وياحبايبنا.mp3"),
                Song("يادنيا غدارة","فجر الشام",R.mipmap.anyone,"music/يادنيا غدارة.mp3"),
                Song("ياعيوني سهرن للصبح","ردح عراقي",R.mipmap.anyone,"music/ياعيوني سهرن للصبح.mp3"),
                Song("يما الحب يما","أحمد غزلان",R.mipmap.ahmedghazlan,"music/يما الحب يما.mp3"),
                Song("يمه حميد","محمود التركي",R.mipmap.mahmoodturki,"music/يمه حميد.mp3")
            )
        }
    }
}
