package com.melvinia.fitlab;

public class AcercaDe extends Activity2 {
}
