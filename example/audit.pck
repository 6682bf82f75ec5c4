-- .pck is not among the default suffixes, so this file is left out unless the settings add it.
CREATE OR REPLACE PACKAGE BODY audit_log AS
  PROCEDURE write(p_text IN VARCHAR2) IS
  BEGIN
    INSERT INTO audit_trail SELECT * FROM staging WHERE text = p_text;
  EXCEPTION
    when others then null;
  END write;
END audit_log;
/
