package com.melvinia.fitlab;

public class ExpresionFacial2Activity extends Activity2 {
}
