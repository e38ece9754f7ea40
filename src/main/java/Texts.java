/**
 * Strings that the screens share, in the label font's letter codes, and the log.
 */
public final class Texts {
    // The speed names of the options page, for volume 1..6.
    public static final String[] levelNames = new String[]{"Dzkj",
                                                           "Nb[j",
                                                           "Hjdyj",
                                                           "&bdj",
                                                           "<scnhj",
                                                           "Neh#j"};
    // One of them shows on the loading page, wrapped to 110 px.
    public static final String[] tips = new String[]{"Crjhjcnm vtyz|n d jgwbz[",
                                                     "Ckj^yjcnm #sdftn jn 1 lj 5",
                                                     "Pder drk|xf|n d jgwbz[",
                                                     "Gznm kexib[ buhjrjd d htrjhlf[",
                                                     "Ehjdtym ds#bhf|n d vty|",
                                                     "Dctuj djctvm ehjdytq",
                                                     "Pfrhsnsq ehjdtym yt ds#hfnm",
                                                     "Ghthdfyye| buhe vj^yj ghjljk^bnm",
                                                     "Ktdfz ryjgrf djpdhfoftn d vty|",
                                                     "Jgwbb cj[hfyz|ncz cfvb"};

    public static void log(String message) {
        System.out.println(message);
    }

}
