package rfid

/** Stands for "no RFID reader chosen": it reads nothing. */
class NullRfidDevice : RfidDevice()
