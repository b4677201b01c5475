/*
 * Plain data holder for one follow-up record. It stores an id, a date kept as text, a user id, and
 * integer codes for situation, time and before/after. Each field has a getter and setter, and none
 * of them check or convert values.
 */
package com.melvinia.fitlab;

class Seguimiento {
	
	int IdSeguimiento;
	String Fecha;
	int IdUsuario;
	/**
	 * Situation, time and before/after are kept as integer codes, not as display text.
	 */
	int Situacion;
	int Tiempo;
	int AntesDespues;
	
	public int getIdSeguimiento() {
		return IdSeguimiento;
	}
	public void setIdSeguimiento(int IdSeguimiento) {
		this.IdSeguimiento = IdSeguimiento;
	}
	
	public String getFecha() {
		return Fecha;
	}
	public void setFecha(String Fecha) {
		this.Fecha = Fecha;
	}
	
	public int getIdUsuario() {
		return IdUsuario;
	}
	public void setIdUsuario(int IdUsuario) {
		this.IdUsuario = IdUsuario;
	}
		
	public int getSituacion() {
		return Situacion;
	}
	public void setSituacion(int Situacion) {
		this.Situacion = Situacion;
	}
	
	public int getTiempo() {
		return Tiempo;
	}
	public void setTiempo(int Tiempo) {
		this.Tiempo = Tiempo;
	}
		
	public int getAntesDespues() {
		return AntesDespues;
	}
	public void setAntesDespues(int AntesDespues) {
		this.AntesDespues = AntesDespues;
	}

}
