package com.daltetor.transformix;

public final class R {
    private R() {
    }

    public static final class color {
        public static int AmarilloBoton = 2131034112;
        public static int AzulBoton = 2131034113;
        public static int FondoTransformixBack = 2131034114;
        public static int FondoTransformixFore = 2131034115;
        public static int black = 2131034149;
        public static int ic_launcher_background = 2131034210;
        public static int purple_200 = 2131034845;
        public static int purple_500 = 2131034846;
        public static int purple_700 = 2131034847;
        public static int teal_200 = 2131034860;
        public static int teal_700 = 2131034861;
        public static int white = 2131034864;

        private color() {
        }
    }

    public static final class drawable {
        public static int fenamix_radio_button = 2131165319;
        public static int fenamix_radio_button_selected = 2131165320;
        public static int fenamix_radio_selector = 2131165321;
        public static int fenamix_radio_text_color = 2131165322;
        public static int ic_launcher_background = 2131165327;
        public static int ic_launcher_foreground = 2131165328;
        public static int logo_caja_blanco = 2131165337;
        public static int logo_header = 2131165338;
        public static int popup_border = 2131165411;
        public static int rounded_button_background = 2131165412;

        private drawable() {
        }
    }

    public static final class id {
        public static int ButAccess = 2131230723;
        public static int ButQrScan = 2131230724;
        public static int ButSolicitar = 2131230725;
        public static int ChkB_Joker = 2131230727;
        public static int ImQr = 2131230729;
        public static int ImagenAmpli = 2131230730;
        public static int LOGIN2 = 2131230731;
        public static int Radio_juegos = 2131230734;
        public static int Radio_sorteos = 2131230735;
        public static int TextUser = 2131230743;
        public static int butSendMail = 2131230828;
        public static int cardView = 2131230833;
        public static int cardView2 = 2131230834;
        public static int constraintLayout = 2131230857;
        public static int imageView = 2131230952;
        public static int imageView2 = 2131230953;
        public static int imageView3 = 2131230954;
        public static int radioButton1 = 2131231091;
        public static int radioButton2 = 2131231092;
        public static int radioButton3 = 2131231093;
        public static int radioButton4 = 2131231094;
        public static int radioDia = 2131231095;
        public static int radioDosSemanas = 2131231096;
        public static int radioSemana = 2131231097;
        public static int rdBono = 2131231099;
        public static int rdEuro = 2131231100;
        public static int rdEurodreams = 2131231101;
        public static int rdGordo = 2131231102;
        public static int rdPrimi = 2131231103;
        public static int spin_juego = 2131231153;
        public static int spin_sorteo = 2131231154;
        public static int spinner_item_text = 2131231155;
        public static int textInputLayout = 2131231194;
        public static int textInputLayout2 = 2131231195;
        public static int textInputLayout3 = 2131231196;
        public static int textView = 2131231201;
        public static int textView2 = 2131231202;
        public static int textView3 = 2131231203;
        public static int textView4 = 2131231204;
        public static int textView5 = 2131231205;
        public static int textView7 = 2131231206;
        public static int textinput_licencia = 2131231213;
        public static int textinput_password = 2131231214;
        public static int textinputnombre = 2131231218;
        public static int textinputpoblacion = 2131231219;
        public static int textinputreceptor = 2131231220;
        public static int textinputtelefono = 2131231221;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_login = 2131427356;
        public static int activity_login_prompt = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_register = 2131427359;
        public static int activity_show_big_qr = 2131427360;
        public static int custom_spinner_dropdown_item = 2131427362;
        public static int custom_spinner_item = 2131427363;
        public static int fenamix_button_layout = 2131427379;
        public static int popup_messaje_box_lay = 2131427437;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Transformix = 2131820664;
        public static int FenamixRadioButton = 2131820835;
        public static int SpinnerTheme = 2131820949;
        public static int Theme_Transformix = 2131821172;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
