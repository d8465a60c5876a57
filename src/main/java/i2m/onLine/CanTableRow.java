/*
 * Holds the settings of one row in a CAN channel table: a fixed row number plus eighteen editable
 * values, including an enable flag, name, type, frequency, message id, two byte positions, a mask
 * string, a divisor, gain, offset, limits, sensor type, sign, multiplex byte and value, and a CAN
 * number. A row is built with every value at once, can be put back to defaults with reset, copied
 * with duplica and compared field by field with equals. getCampo and setCampo reach the same
 * fields by a column index from 0 to 18, with the order fixed in both methods.
 */
package i2m.onLine;

/*
 Classe riga tabella CAN
 */
public class CanTableRow {
    /**
     * When false on both rows being compared, equals returns true without looking at any other
     * field.
     */
    private boolean usa;
    /**
     * Only the constructor assigns this field: there is no setter, reset keeps it, and setCampo
     * ignores column 1.
     */
    private int numero;
    private String nome;
    private String tipo;
    private int frequenza;
    private int id;
    private int byte1;
    private int byte2;
    /**
     * reset fills this with sixteen '1' characters.
     */
    private String maschera;
    /**
     * getIndiceDivisione expects a power of two from 1 to 64 here.
     */
    private int divisione;
    private float guadagno;
    private float offset;
    private float minimo;
    private float massimo;
    private String tipoSensore;
    private String segno;
    private String byteMultiplex;
    private int valoreMultiplex;
    private int can;

    /**
     * The argument order differs from the field order: num comes before use. duplica passes its
     * fields in this same order, so a change here must be made there too.
     */
    public CanTableRow(int num, boolean use, String nam, String typ, int freq, int cid, int b1,int b2,String mask,int div, float g, float of, float m_min, float m_max, String tipoS,String seg, String byteM,int valM,int ca) {
        usa=use;
        numero=num;
        nome=nam;
        tipo = typ;
        frequenza=freq;
        id=cid;
        byte1=b1;
        byte2=b2;
        maschera=mask;
        divisione=div;
        guadagno=g;
        offset=of;
        minimo=m_min;
        massimo=m_max;
        tipoSensore=tipoS;
        segno=seg;
        byteMultiplex = byteM;
        valoreMultiplex = valM;
        can=ca;
    };
    //RESET RIGA TABELLA
    public void reset() {
        // Every field except numero gets a default. For example, a row with numero 3 is renamed
        // "Can3", disabled, and given limits 0 to 1023.
        usa=false;
        nome="Can"+numero;
        tipo = "Default";
        frequenza=10;
        id=0;
        byte1=1;
        byte2=2;
        maschera="1111111111111111";
        divisione=1;
        guadagno=1;
        offset=0;
        minimo=0;
        massimo=1023;
        tipoSensore="Linear";
        segno = "UNSIGNED";
        byteMultiplex="OFF";
        valoreMultiplex=0;
        can = 1;
    }
    
    //CONFRONTO DUE RIGHE DI TABELLA, RITORNA TRUE SE TUTTI I VALORI DELLE RIGHE COINCIDONO
    public boolean equals(CanTableRow origine) {
        boolean uguale=true;
        
        //CONTROLLO USA
        if (usa!=origine.getUsa()) {
            uguale=false;
        }
         
        //SE USA=FALSE LE RIGHE DI TABELLA SONO UGUALI
        if (usa==false && origine.getUsa()==false){
            return true;
        }
        //CONTROLLO NUMERO
        if (numero!=origine.getNumero()) {
            uguale=false;
        }
        //CONTROLLO FREQUENZA
        if (frequenza!=origine.getFrequenza()) {
            uguale=false;
        }
        //CONTROLLO ID
        if (id!=origine.getId()) {
            uguale=false;
        }
        //CONTROLLO BYTE1
        if (byte1!=origine.getByte1()) {
            uguale=false;
        }
        
       //CONTROLLO BYTE2
        if (byte2!=origine.getByte2()) {
            uguale=false;
        }
        //CONTROLLO DIVISIONE
        if (divisione!=origine.getDivisione()) {
            uguale=false;
        }
        //CONTROLLO GUADAGNO
        if (guadagno!=origine.getGuadagno()) {
            // The float fields are compared exactly with !=, so values that differ only by
            // rounding count as different, and NaN never matches itself.
            uguale=false;
        }
        //CONTROLLO OFFSET
        if (offset!=origine.getOffset()) {
            uguale=false;
        }
        //CONTROLLO MINIMO
        if (minimo!=origine.getMinimo()) {
            uguale=false;
        }
        //CONTROLLO MASSIMO
        if (massimo!=origine.getMassimo()) {
            uguale=false;
        }
        //CONTROLLO TIPOSENSORE
        if (tipoSensore.equals(origine.getTipoSensore())==false) {
            uguale=false;
        }
        //CONTROLLO MASCHERA
        if (maschera.equals(origine.getMaschera())==false) {
            uguale=false;
        }
        //CONTROLLO TIPO
        if (tipo.equals(origine.getTipo())==false) {
            uguale=false;
        }
        //CONTROLLO NOME
        if (nome.equals(origine.getNome())==false) {
            uguale=false;
        }
        //CONTROLLO SEGNO
        if (segno.equals(origine.getSegno())==false) {
            uguale=false;
        }
        //CONTROLLO BYTE MULTIPLEX
        if (byteMultiplex.equals(origine.getByteMultiplex())==false){
           uguale=false; 
        }
        //CONTROLLO VALORE MULTIPLEX
        if (valoreMultiplex!=origine.getValoreMultiplex()){
            uguale=false;
        }
        
        //CONTROLLO VALORE CAN
        if (can!=origine.getCan()){
            uguale=false;
        }
        
        
        // No check returns early on a mismatch, so every field is compared before this single
        // result is returned.
        return uguale;
    }
    
    // DUPLICA UNA RIGA DI TABELLA CAN
    public CanTableRow duplica() {
        // The copy shares the same String objects. Since Strings are immutable, later setter calls
        // on either row do not affect the other.
        CanTableRow riga = new CanTableRow(numero, usa, nome, tipo, frequenza, id, byte1, byte2, maschera, divisione, guadagno, offset, minimo, massimo, tipoSensore, segno, byteMultiplex, valoreMultiplex, can);
        return riga;
    }
    //RITORNA VALORE SEGNO
    public String getSegno (){
        return segno;
    }
    
    //RITORNA BYTE MULTIPLEX
    public String getByteMultiplex(){
      return byteMultiplex;   
    }
    
    //RITORNA VALORE MULTIPLEX
    public int getValoreMultiplex(){
      return valoreMultiplex;   
    }
    
    //RITORNA NUMERO
    public int getNumero(){
        return numero;
    }
    
    /**
     * Column 18 in getCampo and setCampo. reset sets it to 1.
     */
    public int getCan() {
        return can;
    }
    
    //SETTA VALORI CAN TABLE
    public void setCan(int can) {
       this.can = can;
    }
    
    public void setSegno(String segno){
        this.segno=segno;
    }
    
    public void setByteMultiplex(String byteMultiplex){
        this.byteMultiplex = byteMultiplex ;
    }
    
    public void setValoreMultiplex(int valoreMultiplex){
        this.valoreMultiplex = valoreMultiplex;
    }
    
    
    public void setUsa(boolean val) {
        usa = val;
    }

    public void setNome(String val) {
        nome = val;
    }

    public void setTipo(String val) {
        tipo = val;
    }
    public void setTipoSensore(String val) {
        tipoSensore = val;
    }
    public void setId(int val) {
        id = val;
    }
    public void setByte1(int val) {
        byte1 = val;
    }
    public void setByte2(int val) {
        byte2 = val;
    }
    public void setMaschera(String val) {
        maschera = val;
    }
    public void setDivisione(int val) {
        divisione = val;
    }
    public void setFrequenza(int val) {
        frequenza = val;
    }
    public void setMinimo(float val){
        minimo=val;
    }

    public void setMassimo(float val){
        massimo=val;
    }
    public void setGuadagno(float val) {
        guadagno = val;
    }

    public void setOffset(float val) {
        offset = val;
    } 
    public boolean getUsa() {
        return usa;
    }
    public String getNome() {
        return nome;
    }
    public String getTipo() {
        return tipo;
    }
    public String getTipoSensore() {
        return tipoSensore;
    }
    public int getId() {
        return id;
    }
    public int getByte1() {
        return byte1;
    }
    public int getByte2() {
        return byte2;
    }
    public String getMaschera() {
        return maschera;
    }
    public int getDivisione() {
        return divisione;
    }
    //ritorna indice select divisione
    public int getIndiceDivisione() {
        // Gives the position of the divisor among 1, 2, 4, …, 64. For example, 8 maps to 3 and 64
        // to 6.
        switch (divisione) {
            case 1:  return 0;
            case 2:  return 1;
            case 4:  return 2;
            case 8:  return 3;
            case 16:  return 4;
            case 32: return 5;
            case 64: return 6;
        }
        // Any other divisor, such as 0 or 3, falls through to index 0, the same index as divisor
        // 1.
        return 0;
    }
    public int getFrequenza() {
        return frequenza;
    }
    public float getMinimo(){
        return minimo;
    }
    public float getMassimo(){
        return massimo;
    }
    public float getGuadagno() {
        return guadagno;
    }

    public float getOffset() {
        return offset;
    }
    
    //RESTITUISCE DATO
    public Object getCampo(int colonna){
        
        
        // Primitive results are autoboxed, so callers get Boolean, Integer or Float objects. Any
        // index outside 0 to 18 returns null.
        if (colonna==0){
            return getUsa();
        }
        if (colonna==1){
            return getNumero();
        }
        if (colonna==2){
            return getNome();
        }
        if (colonna==3){
            return getTipo();
        }
        if (colonna==4){
            return getFrequenza();
        }
        if (colonna==5){
            return getId();
        }
        if (colonna==6){
            return getByte1();
        }
        if (colonna==7){
            return getByte2();
        }
        if (colonna==8){
            return getMaschera();
        }
        if (colonna==9){
            return getDivisione();
        }
        if (colonna==10){
            return getGuadagno();
        }
        if (colonna==11){
            return getOffset();
        }
        if (colonna==12){
            return getMinimo();
        }
        if (colonna==13){
            return getMassimo();
        }
        if (colonna==14){
            return getTipoSensore();
        }
        if (colonna==15){
            return getSegno();
        }
        if (colonna==16){
            return getByteMultiplex();
        }
        if (colonna==17){
            return getValoreMultiplex();
        }
        if (colonna==18){
            return getCan();
        }
        
        return null;
    }
    
     //AGGIORNA DATO
    public void setCampo(Object valore, int colonna){
         // Column 1 (numero) and indexes outside 0 to 18 are ignored without error. Each cast
         // unboxes the Object, so the value must already be the matching wrapper type. An Integer
         // passed for a float column, or a Double passed for any column, throws
         // ClassCastException. A null value for a primitive column throws NullPointerException.
         if(colonna==0){
             setUsa((boolean)valore);
         }
        if (colonna==2){
             setNome((String)valore);
        }
        if (colonna==3){
            setTipo((String)valore);
        }
        if (colonna==4){
            setFrequenza((int) valore);
        }
        if (colonna==5){
            setId((int) valore);
        }
        if (colonna==6){
            setByte1((int) valore);
        }
        if (colonna==7){
            setByte2((int) valore);
        }
        if (colonna==8){
           setMaschera((String) valore);
        }
        if (colonna==9){
            setDivisione((int) valore);
        }
        if (colonna==10){
            // Casting Object with (float) here behaves the same as the (Float) cast used for
            // columns 11 to 13: valore must be a Float.
            setGuadagno((float) valore);
        }
        if (colonna==11){
            setOffset((Float) valore);
        }
        if (colonna==12){
            setMinimo((Float) valore);

        }
        if (colonna==13){
            setMassimo((Float) valore);
        }
        if (colonna==14){
            setTipoSensore((String) valore);
        }
        if (colonna==15){
            setSegno((String) valore);
        }
        if (colonna==16){
            setByteMultiplex((String) valore);
        }
        if (colonna==17){
            // Columns 17 and 18 are int fields, so valore must be an Integer.
            setValoreMultiplex((int) valore);
        }
        if (colonna==18){
            setCan((int) valore);
        }
        
    }
}
