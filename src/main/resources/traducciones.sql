-- Esquema de la base de datos de traducciones (PostgreSQL), con los idiomas que usa el código.
CREATE TABLE IF NOT EXISTS trad_idiomas (
	idiomaID varchar(3) PRIMARY KEY,
	idioma varchar(50) NOT NULL UNIQUE
);

CREATE TABLE IF NOT EXISTS trad_traducciones (
	traduccionID serial PRIMARY KEY,
	idiomaOrigenID varchar(3) NOT NULL REFERENCES trad_idiomas,
	idiomaDestinoID varchar(3) NOT NULL REFERENCES trad_idiomas,
	fraseIdiomaOrigen varchar(2000) NOT NULL,
	traduccion varchar(2000) NOT NULL,
	ambito varchar(50) NOT NULL DEFAULT '0',
	usuarioModificacion varchar(50) NOT NULL DEFAULT '',
	ultimaModificacion timestamp NOT NULL DEFAULT now(),
	flagVerificacion integer NOT NULL DEFAULT 2
);

CREATE TABLE IF NOT EXISTS trad_abreviaturas (
	abreviaturaID serial PRIMARY KEY,
	idiomaID varchar(3) NOT NULL REFERENCES trad_idiomas,
	frase varchar(200) NOT NULL,
	abreviatura varchar(50) NOT NULL,
	orden integer NOT NULL
);

INSERT INTO trad_idiomas (idiomaID, idioma) VALUES
	('001', 'Castellano'), ('002', 'Catalán'), ('011', 'Portugués'), ('012', 'Inglés'), ('013', 'Francés')
	ON CONFLICT DO NOTHING;
